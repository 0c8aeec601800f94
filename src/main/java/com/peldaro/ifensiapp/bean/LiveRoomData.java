package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A message of the live room socket (type picks the handler, subtype the kind of comment, gift
 * or rank change; time is in epoch seconds), also used for the room's rank answers (data,
 * rank_end).
 */
public class LiveRoomData extends BaseBean {

    public String room_id;
    public String min_content;
    public String send_time;
    public List<JsonLiveRank> data;
    private String type;
    private String subtype;
    private String memberid;
    private String username;
    private String headface;
    private String isvip;
    private String time;
    private String gift_id;
    private JsonLiveGift gift;
    private String shengyu_num;
    private String combo;
    private String starname;
    private String paiming;
    private String is_yingyuan;
    private String persion_charm;
    private String rank_end;

    /**
     * A comment shown locally right after the user sent it.
     */
    public LiveRoomData(String username, String send_time, String min_content, String subtype) {
        this.username = username;
        this.send_time = send_time;
        this.min_content = min_content;
        this.subtype = subtype;
    }

    public int getType() {
        return convertStringToInteger(type, 0);
    }

    public int getSubtype() {
        return convertStringToInteger(subtype, 0);
    }

    public String getMemberid() {
        return memberid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadface() {
        return headface;
    }

    public int getIsvip() {
        return convertStringToInteger(isvip, 0);
    }

    public long getTime() {
        return convertStringToLong(time, 0);
    }

    public int getGift_id() {
        return convertStringToInteger(gift_id, 0);
    }

    public JsonLiveGift getGift() {
        return gift;
    }

    /**
     * The remaining count of a limited gift.
     */
    public long getShengyu_num() {
        return convertStringToLong(shengyu_num, 0);
    }

    public int getCombo() {
        return convertStringToInteger(combo, 0);
    }

    public String getStarname() {
        return starname;
    }

    /**
     * The rank reached.
     */
    public String getPaiming() {
        return paiming;
    }

    /**
     * 1 when the gift was sent in support mode.
     */
    public int getIs_yingyuan() {
        return convertStringToInteger(is_yingyuan, 0);
    }

    public String getPersion_charm() {
        return persion_charm;
    }

    /**
     * 1 once the ranking has closed.
     */
    public int getRank_end() {
        return convertStringToInteger(rank_end, 0);
    }
}
