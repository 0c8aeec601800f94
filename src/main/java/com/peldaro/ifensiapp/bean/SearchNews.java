/*
 * Wraps one page of searched news under ugc: a has_next_page string and an ItemNews list.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchNews extends BaseBean {
    public SearchData data;

    public class SearchData{
        public News ugc;
    }

    public class News{
        public String has_next_page;
        public List<ItemNews> list;
    }
}
