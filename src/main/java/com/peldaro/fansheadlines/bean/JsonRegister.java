/*
 * Registration response, also the base of JsonLogin. error_no and error_msg describe a failure. On
 * success, data holds the member profile, its key, group and address fields.
 */
package com.peldaro.fansheadlines.bean;

public class JsonRegister extends JsonBase {
    public String error_no;
    public String error_msg;
    public Data data;//注册成功才有返回
    public static class Data{
        public String memberid;
        public String key;
        public String nick;
        public String mobile;
        public String password;
        public String headface;
        public String location;
        /**
         * groupid, schedule, message_num and tuanzhang are ints; all other Data fields arrive as
         * strings.
         */
        public int groupid;
        public String createtime;
        public String gender;
        public String status;
        public String lastlogintime;
        public String integral;
        public String email;
        public String birthday;//1996-01-01
        public String introduce;
        public int schedule;//0-正常 1-获取信息未完成
        public String appversion;
        public int message_num;
        public String community;
        public String area;
        public String street;
        public int tuanzhang; //1-银运团长
    }
}
