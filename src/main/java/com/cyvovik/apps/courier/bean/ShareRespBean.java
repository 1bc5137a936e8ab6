/*
 * Extends BaseResp with one integer score; a missing key leaves it at 0.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

public class ShareRespBean extends BaseResp {
    @Expose
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
