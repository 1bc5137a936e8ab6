/*
 * Serializable data holder for one courier order as read from JSON. It holds the order id and
 * owner, price and item name, sender and recipient name, phone and address, goods type,
 * coordinates, a numeric state with a text description, the courier and accepting company, pickup
 * and courier numbers, and several time strings. Every field carries @Expose, so a Gson instance
 * set to skip unannotated fields still maps all of them, with the field names as JSON keys under
 * Gson's default naming. The class has no logic; its getters and setters only read and write
 * fields.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole order be put into an Intent extra or a Bundle; every
 * field is a String or a primitive, so no nested object has to be serializable.
 */
public class OrderBean implements Serializable {
    @Expose
    private String id;
    @Expose
    private String userid;
    /**
     * A primitive double, so Gson leaves 0.0 when the JSON value is missing or null, and callers
     * cannot tell an absent price from a zero one.
     */
    @Expose
    private double price;
    @Expose
    private String name;
    @Expose
    private String send_username;
    @Expose
    private String send_userphone;
    @Expose
    private String send_useraddress;
    @Expose
    private String to_username;
    @Expose
    private String to_userphone;
    @Expose
    private String to_useraddress;
    @Expose
    private String goods_type;
    /**
     * Coordinates are plain doubles; a missing value leaves 0.0, which is also a valid coordinate,
     * so 0,0 cannot be told apart from no position.
     */
    @Expose
    private double longitude;
    @Expose
    private double latitude;
    /**
     * Numeric state with no meaning defined in this class; state_desc holds a separate text, and
     * nothing here keeps the two consistent.
     */
    @Expose
    private int state;
    @Expose
    private String state_desc;
    @Expose
    private String courierid;
    @Expose
    private String accept_company_id;
    @Expose
    private String accept_company_name;
    @Expose
    private String num_pickup;

    public String getCourier_num() {
        return courier_num;
    }

    public void setCourier_num(String courier_num) {
        this.courier_num = courier_num;
    }

    /**
     * Declared among the accessors; Gson matches fields by name, not by position, so where it sits
     * in the class has no effect.
     */
    @Expose
    private String courier_num;

    public String getAccept_company_id() {
        return accept_company_id;
    }

    public void setAccept_company_id(String accept_company_id) {
        this.accept_company_id = accept_company_id;
    }

    public String getAccept_company_name() {
        return accept_company_name;
    }

    public void setAccept_company_name(String accept_company_name) {
        this.accept_company_name = accept_company_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The time fields are kept as raw strings; no format is checked or parsed here, so any caller
     * that needs a time value must parse it itself.
     */
    @Expose
    private String addtime;
    @Expose
    private String acceptorder_time;
    @Expose
    private String takeorder_time;
    @Expose
    private String finishtime;

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getTakeorder_time() {
        return takeorder_time;
    }

    public void setTakeorder_time(String takeorder_time) {
        this.takeorder_time = takeorder_time;
    }

    public String getAcceptorder_time() {
        return acceptorder_time;
    }

    public void setAcceptorder_time(String acceptorder_time) {
        this.acceptorder_time = acceptorder_time;
    }

    @Expose
    private String appointment_time;

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getAppointment_endtime() {
        return appointment_endtime;
    }

    public void setAppointment_endtime(String appointment_endtime) {
        this.appointment_endtime = appointment_endtime;
    }

    @Expose
    private String appointment_endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSend_username() {
        return send_username;
    }

    public void setSend_username(String send_username) {
        this.send_username = send_username;
    }

    public String getSend_userphone() {
        return send_userphone;
    }

    public void setSend_userphone(String send_userphone) {
        this.send_userphone = send_userphone;
    }

    public String getSend_useraddress() {
        return send_useraddress;
    }

    public void setSend_useraddress(String send_useraddress) {
        this.send_useraddress = send_useraddress;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    public String getTo_userphone() {
        return to_userphone;
    }

    public void setTo_userphone(String to_userphone) {
        this.to_userphone = to_userphone;
    }

    public String getTo_useraddress() {
        return to_useraddress;
    }

    public void setTo_useraddress(String to_useraddress) {
        this.to_useraddress = to_useraddress;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_desc() {
        return state_desc;
    }

    public void setState_desc(String state_desc) {
        this.state_desc = state_desc;
    }

    public String getCourierid() {
        return courierid;
    }

    public void setCourierid(String courierid) {
        this.courierid = courierid;
    }

    public String getNum_pickup() {
        return num_pickup;
    }

    public void setNum_pickup(String num_pickup) {
        this.num_pickup = num_pickup;
    }
}
