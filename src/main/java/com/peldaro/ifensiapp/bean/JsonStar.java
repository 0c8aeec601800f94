package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A star of a rank list (name, pictures, heat, charm, place). The news rank answer uses the same
 * class as its envelope: the stars in data and their total count.
 */
public class JsonStar extends BaseBean {

    public List<JsonNewsCommon.Stars> data;
    public String total;

    private String starid;
    private String unique_id;
    private String cname;
    private String img;
    private String img1_1;
    private String heart;
    private String charm;
    private String no;

    public String getStarid() {
        return starid;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getCname() {
        return cname;
    }

    public String getImg() {
        return img;
    }

    /**
     * The square picture.
     */
    public String getImg1_1() {
        return img1_1;
    }

    public String getHeart() {
        return heart;
    }

    public String getCharm() {
        return charm;
    }

    /**
     * The place in the rank.
     */
    public String getNo() {
        return no;
    }
}
