/*
 * Reply-list response in which each Data pairs a comment and its news title with one Reply object
 * rather than a list. Here total and count are ints.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonMyReply extends  JsonBase{
    public int total;
    public int count;
    public List<Data> data;

    public static class Data{
        public String commentid;
        public String memberid;
        public String username;
        public String content;
        public Reply reply;
        public String news_title;
    }

    public static class Reply{
        public String memberid;
        public String username;
        public String headface;
        public String content;
        public String createtime;
    }
}
