/*
 * Collects device, app, user and location fields and renders them as one ampersand-joined
 * key=value string. The two toString forms differ only in that toString(String) adds
 * registrationId between _from and _unique_id. Values are appended as they stand.
 */
package com.peldaro.ifensiapp.bean;

/**
 *
 *  安全组需要的数据加密字段
 *
 *
 */
public class SecDataDomain {

    public String did;
    public String dname;
    public String requesttime;
    public String language;
    public String version;
    public String appversion;
    public String model;
    public String devicetoken;
    public String systemtype;
    public String network;
    public String memberid;
    public String appid;
    public String from;
    public String unique_id;
    public String mac;
    public String lat;
    public String lng;


    /**
     * Takes all seventeen fields in declaration order and stores each one unchanged.
     */
    public SecDataDomain(String did, String dname, String requesttime, String language, String version, String appversion, String model,
                         String devicetoken, String systemtype, String network, String memberid, String appid, String from,String unique_id, String mac, String lat, String lng) {
        this.did = did;
        this.dname = dname;
        this.requesttime = requesttime;
        this.language = language;
        this.version = version;
        this.appversion = appversion;
        this.model = model;
        this.devicetoken = devicetoken;
        this.systemtype = systemtype;
        this.network = network;
        this.memberid = memberid;
        this.appid = appid;
        this.from = from;
        this.unique_id = unique_id;
        this.mac = mac;
        this.lat = lat;
        this.lng = lng;
    }

    public String toString(String rId){
        // Keys up to _unique_id carry a leading underscore, while registrationId, mac, lat and lng
        // do not. Java string concatenation writes a null field or rId as the text null, for
        // example "&lat=null".
        return "_did=" + did
                + "&_dname=" + dname
                + "&_requesttime=" + requesttime
                + "&_language=" + language
                + "&_version=" + version
                + "&_appversion=" + appversion
                + "&_model=" + model
                + "&_devicetoken=" + devicetoken
                + "&_systemtype=" + systemtype
                + "&_network=" + network
                + "&_memberid=" + memberid
                + "&_appid=" + appid
                + "&_from=" + from
                + "&registrationId="+rId
                + "&_unique_id="+ unique_id
                + "&mac="+ mac
                + "&lat="+ lat
                + "&lng="+ lng;
    }

    @Override
    public String toString() {
        // Produces the same pairs as toString(String) without registrationId, so _from is followed
        // directly by _unique_id.
        return "_did=" + did
                + "&_dname=" + dname
                + "&_requesttime=" + requesttime
                + "&_language=" + language
                + "&_version=" + version
                + "&_appversion=" + appversion
                + "&_model=" + model
                + "&_devicetoken=" + devicetoken
                + "&_systemtype=" + systemtype
                + "&_network=" + network
                + "&_memberid=" + memberid
                + "&_appid=" + appid
                + "&_from=" + from
                + "&_unique_id="+ unique_id
                + "&mac="+ mac
                + "&lat="+ lat
                + "&lng="+ lng;
    }

}
