/*
 * Extends BaseResp with the list of Ad entries under the JSON key "ads".
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HomeResp extends BaseResp {
    @Expose
    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }
}
