package com.peldaro.ifensiapp.bean;

/**
 * A picture of a topic.
 */
public class TopicImg {

    private String url;

    public String getUrl() {
        return url;
    }
}
