/*
 * Bundles the three live-stream identifiers, which the constructor sets once.
 */
package com.peldaro.ifensiapp.bean;

public class JsonShootData {

    /**
     * 实时流 ID，一般由视频接口提供
     */
    public String liveid;
    /**
     * 直播 flashIDs，一般由泡泡提供
     */
    public String suicamid;
    /**
     * 直播播放地址，一般由泡泡提供
     */
    public String rtmpaddress;

    public JsonShootData(String liveid, String suicamid, String rtmpaddress) {
        super();
        this.liveid = liveid;
        this.suicamid = suicamid;
        this.rtmpaddress = rtmpaddress;
    }

    /**
     * Prints all three fields in the form JsonShootData [liveid=..., suicamid=...,
     * rtmpaddress=...]. Null fields appear as null.
     */
    @Override
    public String toString() {
        return "JsonShootData [liveid=" + liveid + ", suicamid=" + suicamid
                + ", rtmpaddress=" + rtmpaddress + "]";
    }

}
