/*
 * Response to a collection request, echoing the member, app, type, content id and title in one
 * Data object.
 */
package com.peldaro.fansheadlines.bean;

public class JsonCollectionCallback extends JsonBase {
    public Data data;
    public static class Data{
        public String memberid;
        public String appid;
        public String type;
        public String contentid;
        public String title;
    }
}
