package com.peldaro.ifensiapp.bean;

/**
 * A failed request as reported to the bug-report service, sent as JSON (field names are the keys).
 * The device part follows the keys of SecDataDomain; title is the request URL, content the answer,
 * errortype the HTTP status.
 */
public class BugReportData {

    public String did;
    public String team;
    public String serial;
    public String language;
    public String version;
    public String appversion;
    public String model;
    public String devicetoken;
    public String systemtype;
    public String network;
    public String memberid;
    public String appid;
    public String dname;
    public String title;
    public String content;
    public int errortype;
    public String unique_id;
    public String mac;
    public String lat;
    public String lng;

    public BugReportData(String did, String team, String serial, String language, String version, String appversion,
                         String model, String devicetoken, String systemtype, String network, String memberid, String appid,
                         String dname, String title, String content, int errortype, String unique_id, String mac,
                         String lat, String lng) {
        this.did = did;
        this.team = team;
        this.serial = serial;
        this.language = language;
        this.version = version;
        this.appversion = appversion;
        this.model = model;
        this.devicetoken = devicetoken;
        this.systemtype = systemtype;
        this.network = network;
        this.memberid = memberid;
        this.appid = appid;
        this.dname = dname;
        this.title = title;
        this.content = content;
        this.errortype = errortype;
        this.unique_id = unique_id;
        this.mac = mac;
        this.lat = lat;
        this.lng = lng;
    }
}
