package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A page of topics, with the pinned ones (top) on the first page.
 */
public class TopicList {

    private List<Topic> list;
    private List<Topic> top;

    public List<Topic> getList() {
        return list;
    }

    public List<Topic> getTop() {
        return top;
    }
}
