/*
 * Describes a gift that can be sent in a live room, with its price, images, limits, timing and
 * type flags kept as strings from the server. Getters convert those strings to numbers with 0
 * passed as the default. isSelected is a separate flag that is set through a constructor or
 * setIsSelected. The three constructors fill different subsets of fields.
 */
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
    public String gid;
    public String status;
    public String limitnum;
    public String is_site;
    public String limittime;
    public String gtype;
    public String remainnum;
    public String starttime;
    public String is_special;
    public String ismembership;

    /**
     * Not part of the server data. It starts false and changes only through a constructor,
     * setIsSelected or direct assignment.
     */
    public boolean isSelected=false;    // 标志是否被选中

    /**
     * Leaves every field except gname and thumb null.
     */
    public JsonLiveGift() {
        gname ="";
        thumb = "";
    }

    /**
     * Fills only the display fields plus id and fensicoin. gid, status, the limit and timing
     * fields and the type flags stay null.
     */
    public JsonLiveGift(String id, String fensicoin,String gname, String prop_img, String des,  boolean isSelected,String thumb) {
        this.id = id;
        this.fensicoin = fensicoin;
        this.gname = gname;
        this.prop_img = prop_img;
        this.des = des;
        this.isSelected = isSelected;
        this.thumb = thumb;
    }

    /**
     * A gift rebuilt from a server update, keeping the local selection flag.
     */
    public JsonLiveGift(String id, String gid, String fensicoin, String gname, String prop_img, String des,
                        String status, String limitnum, boolean isSelected, String is_site, String thumb,
                        String limittime, String gtype, String remainnum, String starttime, String is_special,
                        String ismembership) {
        // Copies each argument straight into the field of the same name. Callers must keep the
        // long positional order, in which gid comes second and isSelected ninth, because most
        // arguments are strings and a swap still compiles.
        this.id = id;
        this.gid = gid;
        this.fensicoin = fensicoin;
        this.gname = gname;
        this.prop_img = prop_img;
        this.des = des;
        this.status = status;
        this.limitnum = limitnum;
        this.isSelected = isSelected;
        this.is_site = is_site;
        this.thumb = thumb;
        this.limittime = limittime;
        this.gtype = gtype;
        this.remainnum = remainnum;
        this.starttime = starttime;
        this.is_special = is_special;
        this.ismembership = ismembership;
    }

    public int getId() {
        return convertStringToInteger(id,0);
    }

    public long getFensicoin(){
        return convertStringToInteger(fensicoin,0);
    }

    public int getGid() {
        return convertStringToInteger(gid, 0);
    }

    public String getGname() {
        return gname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProp_img() {
        return prop_img;
    }

    public String getDes() {
        return des;
    }

    /**
     * 1: not sendable yet, -1: not sendable any more.
     */
    public int getStatus() {
        return convertStringToInteger(status, 0);
    }

    public int getLimitnum() {
        return convertStringToInteger(limitnum, 0);
    }

    public int getIs_site() {
        return convertStringToInteger(is_site, 0);
    }

    public long getLimittime() {
        return convertStringToLong(limittime, 0);
    }

    /**
     * 0 for gifts that can be sent in a combo.
     */
    public int getGtype() {
        return convertStringToInteger(gtype, 0);
    }

    public long getRemainnum() {
        return convertStringToLong(remainnum, 0);
    }

    /**
     * Replaces the stored text, and getRemainnum converts it again on each call, so no cached
     * number goes stale.
     */
    public void setRemainnum(String remainnum) {
        this.remainnum = remainnum;
    }

    public long getStarttime() {
        return convertStringToLong(starttime, 0);
    }

    public int getIs_special() {
        return convertStringToInteger(is_special, 0);
    }

    /**
     * 1 for gifts only members may send.
     */
    public int getIsmembership() {
        return convertStringToInteger(ismembership, 0);
    }

    /**
     * These two accessors and the public field are the only ways isSelected is read or changed
     * here.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
