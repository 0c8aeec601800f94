/*
 * Topic response: data.list holds its items, and data.banner holds the topic's id, image and add
 * time.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonSpecial extends JsonBase {
    public String total;
    public Data data;
    public static class Data{
        public Banner banner;//分享 节点
        public List<ItemNews> list;
    }
    public static class Banner{
        public String topicid;
        /**
         * A single string, unlike ItemNews.images, which is a list.
         */
        public String images;
        public String addtime;
    }
}
