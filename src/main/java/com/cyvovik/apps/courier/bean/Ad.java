/*
 * Holds one advertisement entry that Gson fills from the JSON keys id, pic and url. Each field is
 * @Expose, so JsonUtil reads every one of them.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Ad implements Serializable {
    @Expose
    private String id;
    @Expose
    private String pic;
    @Expose
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
