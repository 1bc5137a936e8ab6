/*
 * Holds the signed-in user's profile as parsed from JSON, with every field @Expose so JsonUtil
 * fills all of them. Field names such as order_num and service_latitude are the JSON keys
 * themselves. MainApplication keeps the current instance. UserInfoActivity reads it to fill its
 * form and replaces it through MainApplication.setUser after a successful reload. Its key is sent
 * with the ServerApi calls in UserInfoActivity and PushReceiver.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserBean implements Serializable {
    @Expose
    private String id;
    /**
     * Sent as the first argument to regUserInfo, getUserInfo and bindPushService, so those
     * requests depend on this value.
     */
    @Expose
    private String key;
    @Expose
    private String username;
    @Expose
    private String phone;
    @Expose
    private String truename;
    /**
     * UserInfoActivity has no field for this value and passes the stored one back unchanged when
     * saving.
     */
    @Expose
    private String headimg;
    @Expose
    private String levelDesc;
    @Expose
    private String qq;
    @Expose
    private String intro;
    @Expose
    private String sex;
    @Expose
    private String job;
    /**
     * A value of 0 is shown as an empty field in UserInfoActivity, and an empty field is saved as
     * 0.
     */
    @Expose
    private int age;
    /**
     * These are plain ints, so a missing JSON key leaves them at 0 rather than null.
     */
    @Expose
    private int state;
    @Expose
    private int score;
    @Expose
    private int order_num;
    /**
     * These are doubles parsed directly from JSON; a missing key leaves them at 0.0.
     */
    @Expose
    private double service_latitude;
    @Expose
    private double service_longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public double getService_latitude() {
        return service_latitude;
    }

    public void setService_latitude(double service_latitude) {
        this.service_latitude = service_latitude;
    }

    public double getService_longitude() {
        return service_longitude;
    }

    public void setService_longitude(double service_longitude) {
        this.service_longitude = service_longitude;
    }
}
