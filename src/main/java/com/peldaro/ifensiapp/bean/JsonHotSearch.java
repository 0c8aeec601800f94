/*
 * Groups hot-search results in Data: ItemNews lists for articles and news, plain keyword strings,
 * and a tuan list.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonHotSearch extends BaseBean {

    public Data data;

    public static class Data {
        public List<ItemNews> hot_articles;
        public List<String> hot_keywords;
        public List<ItemNews> news;
        public List<AdminGroupResult> tuan;
    }

}
