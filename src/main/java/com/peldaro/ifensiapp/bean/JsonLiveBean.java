/*
 * Describes one live room as the server sends it: ids, times, status flags, share data, the chat
 * socket address and the room's star ranking. Most numeric values are stored as strings and
 * converted in their getters with 0 passed as the default. Identity rests on liveid alone, because
 * equals and hashCode both use it, so lists and sets of rooms match by liveid. isnew combines the
 * creation time with a per-room mark read through InfoConfig.
 */
package com.peldaro.ifensiapp.bean;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.ifensiapp.common.InfoConfig;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播间的实体对象,也是最贴近服务器给出的数据
 *
 */
public class JsonLiveBean extends BaseBean implements Serializable{

    public String liveid;
    public String id;
    private String member_shield;
    public String member_shield_msg;
    public String if_starid;
    public String title;
    public String starttime;
    public String endtime;
    public String status;
    public String image;
    private String isreward;
    private String isgift;
    private String is_gz; // 是否直播关注了相应的主播 1有关注   0没有关注
    public String type;  //终端类型（1,2,3,4）

    public String description;

    public String is_shield; //判断是否拉黑了
    private String nowtime;  // 当前时间
    private String level;  // 等级

    /**
     * Not read by isnew(Context), which works the answer out from createtime and InfoConfig on
     * each call.
     */
    private boolean isnew;//是否是新直播
    public String createtime;

    public BroaderInfo bz_info;
    public ArrayList<JsonLiveRank> live_stars;

    public String share_img;
    public String share_url;
    public String share_title;
    public String socket_url;
    public String content;
    public String linkurl;
    public String ip;
    private String port;
    public String suicamid;
    public String suikamaddress;
    private String isvip;
    public ArrayList<JsonNewsCommon.Logo> logo;

    /**
     * The port of the room's chat socket at ip.
     */
    public int getPort() {
        return convertStringToInteger(port, 0);
    }

    public int getIsvip() {
        return convertStringToInteger(isvip, 0);
    }

    /**
     * isnew compares this value against the current time divided by 1000, so the two are taken as
     * seconds.
     */
    public long getCreatetime() {
        return convertStringToLong(createtime, 0);
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    // 创建不超过一天且本地尚未标记为已看过
    public boolean isnew(Context context) {
        // Example: a room created 3600 s before now gives 3600 <= 86400, so it is new unless the
        // key "livenew" + liveid (for liveid "12", "livenew12") holds a non-empty value. If
        // createtime converts to the default 0, the gap is far more than a day and the room is not
        // new.
        return System.currentTimeMillis()/1000 - getCreatetime() <= 86400L && TextUtils.isEmpty(InfoConfig.getData(context, "livenew"+liveid,""));
    }

    public int getIsgift() {
        return convertStringToInteger(isgift, 0);
    }

    public int getMember_shield() {
        return convertStringToInteger(member_shield, 0);
    }

    public void setIsgift(String isgift) {
        this.isgift = isgift;
    }

    public void setIs_gz(String is_gz) {
        this.is_gz = is_gz;
    }

    public int getLevel() {
        return convertStringToInteger(level, 0);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getNowtime() {
        return convertStringToLong(nowtime, 0);
    }

    public long getEndtime() {
        return convertStringToLong(endtime, 0);
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public int getIsreward() {
        return convertStringToInteger(isreward, 0);
    }

    public void setIsreward(String isreward) {
        this.isreward = isreward;
    }

    public int getType() {
        return convertStringToInteger(type,0);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIs_gz() {
        return convertStringToInteger(is_gz,0);
    }

    public int getStatus() {
        return convertStringToInteger(status,0);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Kept in step with equals: rooms that are equal share a liveid and so share a hash.
     */
    @Override
    public int hashCode() {
        // Only liveid is hashed; a null liveid hashes to 0 so the bean can still go into a hash
        // set or map.
        return liveid == null ? 0 : liveid.hashCode();
    }

    /**
     * Two distinct beans are equal only when both have a non-empty liveid and the ids match. A
     * bean whose liveid is null or empty equals only itself, through the identity check that runs
     * before the liveid test.
     */
    @Override
    public boolean equals(Object o) {
        if(o==null){
            return false;
        }
        if(this==o){
            return true;
        }
        if(o instanceof JsonLiveBean){
            if(TextUtils.isEmpty(((JsonLiveBean) o).liveid) || TextUtils.isEmpty(liveid)){
                return false;
            }
            return ((JsonLiveBean) o).liveid.equals(liveid);
        }
        return false;
    }
}
