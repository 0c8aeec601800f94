/*
 * Describes a red-packet entry together with a user who grabbed it. Most fields are strings with
 * plain accessors, but three getters transform their value on read: hb_next_time becomes a long,
 * grabbed becomes an int, and grabbed_time becomes a date string formatted by DateUtils.
 */
package com.peldaro.ifensiapp.bean;

import com.peldaro.ifensiapp.util.DateUtils;

import java.io.Serializable;

/**
 * Only the five-argument constructor is declared, so the compiler provides no no-argument
 * constructor. New instances can be built in code only from the user and grab fields.
 */
public class JsonHb extends BaseBean implements Serializable {
    private String hb_icon;
    private String hb_id;
    private String hb_url;
    private String hb_merchant;//红包商家提供的商品
    private String hb_picture;//红包商家图片
    private String hb_total_money;
    private String hb_next_time;
    private String grabbed;//是否领取：0为未领取，1为领取
    private String grabbed_sharetxt;//分享描述，用于分享红包时显示
    private String grabbed_shareurl;//分享链接，用于分享红包
    private String user_id;
    private String user_face;
    private String user_nickname;
    private String grabbed_money;
    private String grabbed_time;

    /**
     * Fills the grabber fields only. Every hb_ field and both share fields stay null until their
     * setters run.
     */
    public JsonHb(String user_id, String user_face, String user_nickname, String grabbed_money, String grabbed_time) {
        this.user_id = user_id;
        this.user_face = user_face;
        this.user_nickname = user_nickname;
        this.grabbed_money = grabbed_money;
        this.grabbed_time = grabbed_time;
    }

    public String getHb_merchant() {
        return hb_merchant;
    }

    public void setHb_merchant(String hb_merchant) {
        this.hb_merchant = hb_merchant;
    }

    public String getHb_picture() {
        return hb_picture;
    }

    public void setHb_picture(String hb_picture) {
        this.hb_picture = hb_picture;
    }

    public String getHb_icon() {
        return hb_icon;
    }

    public void setHb_icon(String hb_icon) {
        this.hb_icon = hb_icon;
    }

    public String getHb_id() {
        return hb_id;
    }

    public void setHb_id(String hb_id) {
        this.hb_id = hb_id;
    }

    public String getHb_total_money() {
        return hb_total_money;
    }

    public void setHb_total_money(String hb_total_money) {
        this.hb_total_money = hb_total_money;
    }

    /**
     * Converts hb_next_time to a long through convertStringToLong with 0 as the second argument.
     */
    public long getHb_next_time() {
        return convertStringToLong(hb_next_time, 0);
    }

    public void setHb_next_time(String hb_next_time) {
        this.hb_next_time = hb_next_time;
    }

    public String getGrabbed_shareurl() {
        return grabbed_shareurl;
    }

    public void setGrabbed_shareurl(String grabbed_shareurl) {
        this.grabbed_shareurl = grabbed_shareurl;
    }

    public String getGrabbed_sharetxt() {
        return grabbed_sharetxt;
    }

    public void setGrabbed_sharetxt(String grabbed_sharetxt) {
        this.grabbed_sharetxt = grabbed_sharetxt;
    }

    public String getHb_url() {
        return hb_url;
    }

    public void setHb_url(String hb_url) {
        this.hb_url = hb_url;
    }

    /**
     * Per the field note, grabbed is 1 once the packet has been collected and 0 otherwise. It is
     * converted with 0 as the second argument.
     */
    public int getGrabbed() {
        return convertStringToInteger(grabbed, 0);
    }

    public void setGrabbed(String grabbed) {
        this.grabbed = grabbed;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_face() {
        return user_face;
    }

    public void setUser_face(String user_face) {
        this.user_face = user_face;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getGrabbed_money() {
        return grabbed_money;
    }

    public void setGrabbed_money(String grabbed_money) {
        this.grabbed_money = grabbed_money;
    }

    /**
     * Returns the result of DateUtils.formatStringTimeToDate with the pattern MM.dd HH:mm, not the
     * stored value. Calling setGrabbed_time and then getGrabbed_time does not give back the same
     * string, and no getter exposes the raw value.
     */
    public String getGrabbed_time() {
        return DateUtils.formatStringTimeToDate(grabbed_time, "MM.dd HH:mm");
    }

    public void setGrabbed_time(String grabbed_time) {
        this.grabbed_time = grabbed_time;
    }


}
