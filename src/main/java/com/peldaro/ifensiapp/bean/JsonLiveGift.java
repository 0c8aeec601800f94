package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

/**
 * 直播间礼物
 *
 */
public class JsonLiveGift extends BaseBean implements Serializable{

    public String id;
    public String fensicoin;
    public String gname;
    public String thumb;
    public String prop_img;
    public String des;    // 描述

    public boolean isSelected=false;    // 标志是否被选中

    /**
     * The no-arg constructor starts gname and thumb as empty strings; every other field stays
     * null.
     */
    public JsonLiveGift() {
        gname ="";
        thumb = "";
    }

    public JsonLiveGift(String id, String fensicoin,String gname, String prop_img, String des,  boolean isSelected,String thumb) {
        this.id = id;
        this.fensicoin = fensicoin;
        this.gname = gname;
        this.prop_img = prop_img;
        this.des = des;
        this.isSelected = isSelected;
        this.thumb = thumb;
    }

    public int getId() {
        return convertStringToInteger(id,0);
    }

    /**
     * The value is returned as a long but parsed with the int converter, so its range is that of
     * int.
     */
    public long getFensicoin(){
        return convertStringToInteger(fensicoin,0);
    }
}
