/*
 * Hot-search response with two lists in Data: trending stars as id and name pairs, and news items.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonHotSearch extends JsonBase {
    public Data data;
    public static class Data{
        public List<Star> star;
        public List<ItemNews> news;
    }

    public static class Star{
        public String starid;
        public String cname;
    }
}
