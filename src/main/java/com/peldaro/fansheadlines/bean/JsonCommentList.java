/*
 * Comment-list response in two levels. The data field holds top-level comments, each with its
 * author, floor, counters and text. Each comment also carries its own list of Reply objects.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonCommentList extends JsonBase {
    public List<Data> data;

    public static class Data {
        public String groupid;
        public String commentid;
        public String contentid;
        public String moduleid;
        public String appid;
        public String memberid;
        public String headface;
        public String floor;
        public String username;
        public String createtime;
        public String status;
        public String ip;
        public String content;
        public String title;
        public String favour;
        public String replynums;
        /**
         * These are parsed as JsonCommentList.Reply, not as the differently shaped
         * JsonMyReply.Reply.
         */
        public List<Reply> reply;
    }

    /**
     * One entry in a comment's reply list; unlike Data it has no floor, favour or reply count.
     */
    public static class Reply{
        public String id;
        public String commentid;
        public String ip;
        public String content;
        public String appid;
        public String memberid;
        public String createtime;
        public String status;
        public String headface;
        public String username;
        public String tousername;
        public String tomemberid;
    }
}
