package com.peldaro.ifensiapp.bean;

/**
 * Answer of the login, register and user-info requests. Phone login sends the user under info,
 * the other logins and requests under data.
 */
public class InfoResult extends BaseBean {

    public InfoData data;
    public InfoData info;

    public static class InfoData extends BaseBean {
        public String memberid;
        public String unique_id;
        public String X_TOKEN;
        public String nick;
        public String headface;
        public String email;
        public String mobile;
        public String location;
        public String age;
        public String constellation;
        public String introduce;
        public String gender;
        public String fensicoin;
        public String messagenum;
        public String dingyue;
        public String gzlivenum;
        public String isvip;
        public String vip_end_time;
        public String vip_remain_day;
        public String prefect_info;
        public String prefect_info_fb;

        /**
         * 1 when this change completed the profile.
         */
        public int getPrefect_info() {
            return convertStringToInteger(prefect_info, 0);
        }

        /**
         * The fans coins rewarded for completing the profile.
         */
        public int getPrefect_info_fb() {
            return convertStringToInteger(prefect_info_fb, 0);
        }
    }
}
