/*
 * Response wrapper whose payload, EventDetail, describes one fan event: text, times, pictures,
 * rules, counts, flags, prize, coin values and an Ext block of contact and gathering details.
 * Values are stored as the strings received. Many getters parse them into int or long on read,
 * while the setters still take strings. Both nested classes extend BaseBean, implement
 * Serializable and call the convertStringToInteger and convertStringToLong helpers.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 粉丝活动详情返回结果
 */
public class FansEventDetail extends TBaseBean<FansEventDetail.EventDetail> {

    /**
     * Inner class, so each instance is tied to an enclosing FansEventDetail; its fields are
     * private and reached only through the accessors below.
     */
    public class EventDetail extends BaseBean implements Serializable {
        /**
         * Times, counts and flags are kept as raw strings; conversion happens only inside the
         * getters.
         */
        private String content;
        private String day;
        private String endtime;
        private Ext ext1;
        private String groupid;
        private String headface;
        private String id;
        private String isstick;
        private String istiming;
        private String keyword;
        private String memberid;
        private String number;
        private String nums;
        private ArrayList<GroupImg> picture;
        private String[] rule;
        private String scope;
        private String site;
        private String starttime;
        private String status;
        private String timing;
        private String title;
        private String type;
        private String username;
        private String isjoin;
        private String iscollection;
        private String apply_stime;
        private String apply_etime;
        private String check;
        private String roleid;
        private String prize;
        private String _groupid;
        private String add_groupid;
        private String fensicoin;
        private String group_pic;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Parses the raw endtime string into a long through convertStringToLong, passing 0 as the
         * second argument. The setter still takes a string, so getting and setting use different
         * types and every read goes through that conversion.
         */
        public long getEndtime() {
            return convertStringToLong(endtime, 0);
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        /**
         * Returns the nested Ext object directly; it may be null, since nothing here creates one.
         */
        public Ext getExt1() {
            return ext1;
        }

        public void setExt1(Ext ext1) {
            this.ext1 = ext1;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getHeadface() {
            return headface;
        }

        public void setHeadface(String headface) {
            this.headface = headface;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Reads the flag as an int through convertStringToInteger with 0 as the second argument;
         * istiming, isjoin, iscollection, check, roleid, scope, number, nums and fensicoin are
         * read the same way.
         */
        public int getIsstick() {
            return convertStringToInteger(this.isstick, 0);
        }

        public void setIsstick(String isstick) {
            this.isstick = isstick;
        }

        public int getIstiming() {
            return convertStringToInteger(this.istiming, 0);
        }

        public void setIstiming(String istiming) {
            this.istiming = istiming;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public int getNumber() {
            return convertStringToInteger(this.number, 0);
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getNums() {
            return convertStringToInteger(this.nums, 0);
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        /**
         * Returns the stored ArrayList itself, so callers that modify it change this detail.
         */
        public ArrayList<GroupImg> getPicture() {
            return picture;
        }

        public void setPicture(ArrayList<GroupImg> picture) {
            this.picture = picture;
        }

        /**
         * Returns the array itself, not a copy; rule is the only array field in EventDetail.
         */
        public String[] getRule() {
            return rule;
        }

        public void setRule(String[] rule) {
            this.rule = rule;
        }

        public int getScope() {
            return convertStringToInteger(this.scope, 0);
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        /**
         * The event's own site string, separate from ext1.site, which defaults to Online.
         */
        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        /**
         * Uses the same conversion as getEndtime; starttime, timing, apply_stime and apply_etime
         * are all read as long.
         */
        public long getStarttime() {
            return convertStringToLong(starttime, 0);
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        /**
         * status and type stay strings with no conversion, unlike the numeric flags.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getTiming() {
            return convertStringToLong(timing, 0);
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getIsjoin() {
            return convertStringToInteger(this.isjoin, 0);
        }

        public void setIsjoin(String isjoin) {
            this.isjoin = isjoin;
        }

        public int getIscollection() {
            return convertStringToInteger(this.iscollection, 0);
        }

        public void setIscollection(String iscollection) {
            this.iscollection = iscollection;
        }

        public long getApply_stime() {
            return convertStringToLong(apply_stime, 0);
        }

        public void setApply_stime(String apply_stime) {
            this.apply_stime = apply_stime;
        }

        public long getApply_etime() {
            return convertStringToLong(apply_etime, 0);
        }

        public void setApply_etime(String apply_etime) {
            this.apply_etime = apply_etime;
        }

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public int getRoleid() {
            return convertStringToInteger(this.roleid, 0);
        }

        public void setRoleid(String roleid) {
            this.roleid = roleid;
        }

        public int getCheck() {
            return convertStringToInteger(this.check, 0);
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public String getAdd_groupid() {
            return add_groupid;
        }

        public void setAdd_groupid(String add_groupid) {
            this.add_groupid = add_groupid;
        }

        /**
         * Accessor names keep the underscore of _groupid, which is distinct from groupid and
         * add_groupid and holds a separate value.
         */
        public String get_groupid() {
            return _groupid;
        }

        public void set_groupid(String _groupid) {
            this._groupid = _groupid;
        }

        public int getFensicoin() {
            return convertStringToInteger(this.fensicoin, 0);
        }

        public void setFensicoin(String fensicoin) {
            this.fensicoin = fensicoin;
        }

        public String getGroup_pic() {
            return group_pic;
        }

        public void setGroup_pic(String group_pic) {
            this.group_pic = group_pic;
        }
    }

    /**
     * Extra event block holding contact and registration fields, a floor array, price values and a
     * gathering time. Objects built through the constructor start with site set to Online and
     * contact set to an empty string, rather than null.
     */
    public class Ext extends BaseBean implements Serializable {
        public String site = "Online";
        public String phone;
        public String email;
        public String name;
        public String sex;
        private String gather_time;
        public String[] floor;
        public String discription;
        public String contact = "";
        public String price;
        public String fares_cap;

        /**
         * Only gather_time is private; it is parsed into a long on read, with 0 as the second
         * argument to convertStringToLong.
         */
        public long getGather_time() {
            return convertStringToLong(gather_time, 0);
        }

        public void setGather_time(String gather_time) {
            this.gather_time = gather_time;
        }
    }
}
