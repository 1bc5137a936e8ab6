/*
 * Holds the common reply fields ret and msg that every response type extends. Callers treat ret ==
 * 200 as success and otherwise show msg to the user.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseResp implements Serializable {
    @Expose
    private int ret;
    @Expose
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
