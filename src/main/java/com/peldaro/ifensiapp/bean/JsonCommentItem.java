package com.peldaro.ifensiapp.bean;

/**
 * A comment of a news item; reply_nick is set when it answers another user.
 */
public class JsonCommentItem {

    public String id;
    public String unique_id;
    public String nick;
    public String headface;
    public String content;
    public String reply_nick;
    public String createtime;
}
