/*
 * Describes a broadcaster response by passing JsonBroaderInfo as the type argument of TBaseBean.
 * JsonBroaderInfo holds two JsonLiveBean lists, the JsonBroader profile in member_info and three
 * status values. JsonBroader holds the profile text and its flags. Status fields that arrive as
 * strings are exposed as ints through convertStringToInteger, while bz_status stays an int from
 * field to getter.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonBroaderBean extends TBaseBean<JsonBroaderBean.JsonBroaderInfo> {


    /**
     * Inner (non-static) class, so an instance needs an enclosing JsonBroaderBean. Its two
     * converting getters call convertStringToInteger, inherited from BaseBean.
     */
    public class JsonBroaderInfo extends BaseBean {


        /**
         * 顶踩状态 0 - 未踩 1 - 已踩
         */
        private int bz_status;
        /**
         * 网星认证状态 0:未认证 1:通过 2:未通过 3:未审核
         */
        private String netstar_status;

        /**
         * 是否网站vip 1:是 0:否
         */
        private String isvip;

        private List<JsonLiveBean> jintian;
        private JsonBroader member_info;

        private List<JsonLiveBean> top_livelist;

        public List<JsonLiveBean> getTop_livelist() {
            return top_livelist;
        }

        public void setTop_livelist(List<JsonLiveBean> top_livelist) {
            this.top_livelist = top_livelist;
        }

        public List<JsonLiveBean> getJintian() {
            return jintian;
        }

        public void setJintian(List<JsonLiveBean> jintian) {
            this.jintian = jintian;
        }

        public JsonBroader getMember_info() {
            return member_info;
        }

        public void setMember_info(JsonBroader member_info) {
            this.member_info = member_info;
        }

        public int getBz_status() {
            return bz_status;
        }

        public void setBz_status(int bz_status) {
            this.bz_status = bz_status;
        }

        /**
         * Returns isvip converted by convertStringToInteger with 0 as the second argument, so the
         * getter yields an int while setIsvip takes the raw String. Per the field note, 1 means
         * VIP and 0 means not.
         */
        public int getIsvip() {
            return convertStringToInteger(isvip, 0);
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        /**
         * Applies the same conversion to netstar_status. Its documented codes run from 0 to 3:
         * unverified, passed, failed and not yet reviewed.
         */
        public int getNetstar_status() {
            return convertStringToInteger(netstar_status, 0);
        }

        public void setNetstar_status(String netstar_status) {
            this.netstar_status = netstar_status;
        }

    }

    /**
     * Profile held in member_info. Unlike JsonBroaderInfo it does not extend BaseBean, and its
     * numeric fields are plain ints with direct accessors. It is also an inner class tied to an
     * enclosing JsonBroaderBean.
     */
    public class JsonBroader {
        /**
         * 个人介绍，主播介绍 {key:introduce}
         */
        private String introduce;
        /**
         * 用户身份
         * 2普通会员
         * 3普通会员认证
         * 4网星
         * 5网星认证
         * 6明星
         */
        private int useridentity;
        private String dingyue;
        private int is_dy;
        private String nick;
        private int is_bz;

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getUseridentity() {
            return useridentity;
        }

        public void setUseridentity(int useridentity) {
            this.useridentity = useridentity;
        }

        public int getIs_dy() {
            return is_dy;
        }

        public void setIs_dy(int is_dy) {
            this.is_dy = is_dy;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadface() {
            return headface;
        }

        public void setHeadface(String headface) {
            this.headface = headface;
        }

        private String headface;

        public int getIs_bz() {
            return is_bz;
        }

        public void setIs_bz(int is_bz) {
            this.is_bz = is_bz;
        }

        public String getDingyue() {
            return dingyue;
        }

        public void setDingyue(String dingyue) {
            this.dingyue = dingyue;
        }
    }
}
