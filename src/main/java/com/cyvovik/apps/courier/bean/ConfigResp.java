/*
 * Response body that adds one loading_pic string to the common BaseResp fields, mapped by Gson
 * under that field name.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

public class ConfigResp extends BaseResp {
    @Expose
    private String loading_pic;

    public String getLoading_pic() {
        return loading_pic;
    }

    public void setLoading_pic(String loading_pic) {
        this.loading_pic = loading_pic;
    }
}
