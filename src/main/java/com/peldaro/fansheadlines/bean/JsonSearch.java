/*
 * Search response split into stars and articles. Each side has its own data list and an is_more
 * value kept as a string.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonSearch extends JsonBase {
    public Data data;

    public static class Data{
        public Starinfo starinfo;
        public Articleinfo articleinfo;
    }

    public static class Starinfo{
        public String is_more;
        public List<JsonNewsCommon.Stars> data;
    }

    public static class Articleinfo{
        public String is_more;
        public List<ItemNews> data;
    }
}
