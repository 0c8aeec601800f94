/*
 * Today's counts of comments, callbacks and news, all delivered as ints.
 */
package com.peldaro.fansheadlines.bean;

public class JsonTodayTrends extends JsonBase {
    public Data data;
    public static class Data{
        public int nowcomment;
        public int nowcallback;
        public int nownews;
    }
}
