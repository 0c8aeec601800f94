/*
 * Carries one jihad campaign answer: the socket address (ip plus port), the campaign state and
 * timer, the user's own entry, and the texts and pictures shown for it. Numeric fields are stored
 * as strings and converted in their getters, each with 0 passed as the default, so the port,
 * state, timer and power threshold are read as ints.
 */
package com.peldaro.ifensiapp.bean;

import com.bigkoo.convenientbanner.BannerData;

import java.util.List;

/**
 * A jihad (territory war) campaign: its socket address, state, remaining time, the current user's
 * part (memberinfo) and the campaign's texts and pictures.
 */
public class JsonWar extends BaseBean {

    private String ip;
    private String port;
    private String lasttime;
    private String status;
    private JsonFans memberinfo;
    private String sharelink;
    private String time;
    private String title;
    private String nick;
    private String headface;
    private String start_time;
    private String end_time;
    private List<BannerData> inner_img_list;
    private String cover_image;
    private String min_power;

    public String getIp() {
        return ip;
    }

    /**
     * Arrives as text and is read with getIp as the campaign socket's address.
     */
    public int getPort() {
        return convertStringToInteger(port, 0);
    }

    /**
     * Seconds until the state is checked again.
     */
    public int getLasttime() {
        return convertStringToInteger(lasttime, 0);
    }

    /**
     * The campaign state as an int; JsonWarStatus carries the same field when the state is polled.
     */
    public int getStatus() {
        return convertStringToInteger(status, 0);
    }

    public JsonFans getMemberinfo() {
        return memberinfo;
    }

    public String getSharelink() {
        return sharelink;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadface() {
        return headface;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Picture entries use the convenientbanner library's BannerData type.
     */
    public List<BannerData> getInner_img_list() {
        return inner_img_list;
    }

    public String getCover_image() {
        return cover_image;
    }

    /**
     * The least energy needed to occupy.
     */
    public int getMin_power() {
        return convertStringToInteger(min_power, 0);
    }
}
