/*
 * Models one fan group topic from a page. Its text fields are returned as they are and createtime
 * is converted to a long. The two boolean flags have setters, so they can change after the topic
 * is built.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A topic of a fan group (createtime in epoch seconds). stick marks the pinned ones, animation a
 * row whose manage buttons have slid in.
 */
public class Topic extends BaseBean {

    private String id;
    private String title;
    private String content;
    private String nick;
    private String headface;
    private String createtime;
    private String replynums;
    private List<TopicImg> img;
    private boolean stick;
    private boolean animation;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadface() {
        return headface;
    }

    /**
     * Converted with 0 passed as the default; a long keeps epoch-second values out of the int
     * range.
     */
    public long getCreatetime() {
        return convertStringToLong(createtime, 0);
    }

    public String getReplynums() {
        return replynums;
    }

    public List<TopicImg> getImg() {
        return img;
    }

    public boolean isStick() {
        return stick;
    }

    /**
     * Changes the pinned mark on this object in place.
     */
    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }
}
