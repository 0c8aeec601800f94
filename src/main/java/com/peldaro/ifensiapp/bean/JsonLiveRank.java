/*
 * One entry of a live room ranking: the ranked star or member, charm, gift id, fensicoin and VIP
 * level. charm is held as a long, while fensicoin and isvip are strings converted in their getters
 * with 0 passed as the default.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

/**
 *  直播间排行榜
 *
 */
public class JsonLiveRank extends BaseBean implements Serializable{

    public String starid;   // 明星id
    public String memberid;
    public String username;
    public String award;

    public String starname;
    public String headface;
    public long charm;    // 魅力值
    public String nick;
    public String unique_id;
    public boolean isSelected;
    public String star_img;  // 背景图片地址
    public String giftid;  //1大侠 2落雨 3送花
    public String fensicoin; //粉币
    private String isvip;   //1普通 2vip 3SVIP 其他为普通
    public boolean isVisible; //榜单是否可见


    public long getFensicoin() {
        return convertStringToLong(fensicoin, 0);
    }

    public void setFensicoin(String fensicoin) {
        this.fensicoin = fensicoin;
    }

    /**
     * Following the field's note, values outside 1 to 3, including the default 0, count as
     * ordinary.
     */
    public int getIsvip() {
        return convertStringToInteger(isvip, 0);
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }
}
