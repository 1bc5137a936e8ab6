/*
 * Holds one comment row parsed from JSON. Each field name is the JSON key itself, including
 * star_num, because Gson maps keys to field names by default and every field is @Expose.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommentBean implements Serializable {
    @Expose
    private String id;
    @Expose
    private String username;
    @Expose
    private String content;
    @Expose
    private String addtime;
    /**
     * This is a whole-number count. A missing key leaves it at 0.
     */
    @Expose
    private int star_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }
}
