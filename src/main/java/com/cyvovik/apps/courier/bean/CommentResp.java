/*
 * Extends BaseResp with the list of comments under the JSON key "rows". The list is null if the
 * key is absent.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CommentResp extends BaseResp {
    @Expose
    private List<CommentBean> rows;

    public List<CommentBean> getRows() {
        return rows;
    }

    public void setRows(List<CommentBean> rows) {
        this.rows = rows;
    }
}
