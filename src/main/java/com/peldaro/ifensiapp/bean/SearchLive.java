/*
 * Wraps one page of searched lives: a has_next_page string and a list of JsonLiveBean.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchLive extends BaseBean {
    public SearchData data;

    public class SearchData{
        public Lives lives;
    }

    public class Lives{
        public String has_next_page;
        public List<JsonLiveBean> list;
    }
}
