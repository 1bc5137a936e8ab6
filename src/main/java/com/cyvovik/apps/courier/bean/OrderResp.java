/*
 * Extends BaseResp with a list of OrderBean rows under the JSON key "rows".
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderResp extends BaseResp {
    @Expose
    private List<OrderBean> rows;

    public List<OrderBean> getRows() {
        return rows;
    }

    public void setRows(List<OrderBean> rows) {
        this.rows = rows;
    }
}
