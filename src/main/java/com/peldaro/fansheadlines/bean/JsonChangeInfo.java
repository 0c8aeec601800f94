/*
 * Response to a profile change, returning the member's current profile fields in a single Data
 * object.
 */
package com.peldaro.fansheadlines.bean;

public class JsonChangeInfo extends JsonBase {
    public Data data;
    public static class Data{
        public String memberid;
        public String headface;
        public String nick;
        public String email;
        public String mobile;
        public String location;
        public String gender;
        public int schedule;//0-正常 1-未完成
    }
}
