/*
 * Third-party login response. Unlike the other login models, its profile comes in info rather than
 * data, and its error text in msg. Info includes the openid and weibo_userid.
 */
package com.peldaro.fansheadlines.bean;

public class JsonOtherLogin extends JsonBase {
    public Info info;
    public String msg;

    public static class Info{
        public String memberid;
        public String nick;
        public String age;
        public String headface;
        public String location;
        public String gender;//0-女 1-男
        public String mobile;
        public String from;
        public String birthday;
        public String status;
        public String type;
        public String introduce;
        public String name;
        public String openid;
        public String integral;
        public String weibo_userid;
    }
}
