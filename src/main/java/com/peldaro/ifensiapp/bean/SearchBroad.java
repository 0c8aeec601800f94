/*
 * Wraps one page of searched members: a has_next_page string and a list of JsonFans.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchBroad extends BaseBean {
    public SearchData data;

    public class SearchData{
        public Anchors members;
    }

    public class Anchors{
        public String has_next_page;
        public List<JsonFans> list;
    }
}
