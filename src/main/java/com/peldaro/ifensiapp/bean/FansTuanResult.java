/*
 * Full record of one fan group: ids, names, several cover images, creator, announcement, admin and
 * check values, source, level, score, member count, signature, photos, star name, SMS count and
 * member id list. Most fields are private and reached through getters and setters that store and
 * return values unchanged. starname and smsnums are public, and only starname also has accessors.
 * toString prints the record's fields as one line of text.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class FansTuanResult {

    /**
     * Kept as strings exactly as received; values such as score and user_num are not parsed here,
     * so callers convert them themselves.
     */
    private String id;
    private String name;
    private String cover;
    private String indexcover;
    private String albumcover;
    private String create_userid;
    private String create_user_name;
    private String announcement;
    private String admins;
    private String check;
    private String administer;
    private String site;
    private String levels;
    private String thumb;
    private String score;
    private String user_num;
    private String memberid;
    private String sign;
    private String photos;

    public String starname;
    
    /**
     * Public with no getter or setter, so code reads and writes this field directly.
     */
    public String smsnums;
    
    /**
     * 粉丝团群成员id 一对多
     */
    private List<String> users;

    /**
     * The accessors below do no conversion or checking; null and empty strings pass through
     * unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIndexcover() {
        return indexcover;
    }

    public void setIndexcover(String indexcover) {
        this.indexcover = indexcover;
    }

    public String getAlbumcover() {
        return albumcover;
    }

    public void setAlbumcover(String albumcover) {
        this.albumcover = albumcover;
    }

    public String getCreate_userid() {
        return create_userid;
    }

    public void setCreate_userid(String create_userid) {
        this.create_userid = create_userid;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this record.
     */
    public List<String> getUsers() {
        return users;
    }

    /**
     * Stores the given reference; later changes to the caller's list appear here too.
     */
    public void setUsers(List<String> users) {
        this.users = users;
    }

    public String getAdmins() {
        return admins;
    }

    /**
     * admins is a single string, not a list, unlike users.
     */
    public void setAdmins(String admins) {
        this.admins = admins;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getAdminister() {
        return administer;
    }

    public void setAdminister(String administer) {
        this.administer = administer;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * starname is public as well, so this accessor and direct field access reach the same value.
     */
    public String getStarname() {
        return starname;
    }

    public void setStarname(String starname) {
        this.starname = starname;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    /**
     * Lists every field except smsnums; users prints through List.toString, and null fields appear
     * as null.
     */
    @Override
    public String toString() {
        return "FansTuan [id=" + id + ", name=" + name + ", cover=" + cover
                + ", indexcover=" + indexcover + ", albumcover=" + albumcover
                + ", create_userid=" + create_userid
                + ", create_user_name=" + create_user_name
                + ", announcement=" + announcement + ", users=" + users
                + ", admins=" + admins + ", check=" + check
                + ", administer=" + administer + ", site=" + site
                + ", levels=" + levels + ", thumb=" + thumb + ", score="
                + score + ", user_num=" + user_num + ", memberid=" + memberid
                + ", sign=" + sign + ", photos=" + photos + ", starname="
                + starname + "]";
    }
}
