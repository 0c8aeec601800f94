package com.peldaro.ifensiapp.bean;

/**
 * A comment of a fan group topic (createtime in epoch seconds, as text). An entry without
 * commentid is the title row of a comment section: hot, or all comments, with the count size.
 */
public class DetailComment extends BaseBean {

    private String commentid;
    private String groupid;
    private String memberid;
    private String username;
    private String headface;
    private String content;
    private String recontent;
    private String favour;
    private String createtime;
    private boolean hot;
    private int size;

    public DetailComment(boolean hot, int size) {
        this.hot = hot;
        this.size = size;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadface() {
        return headface;
    }

    public String getContent() {
        return content;
    }

    public String getRecontent() {
        return recontent;
    }

    public String getFavour() {
        return favour;
    }

    public String getCreatetime() {
        return createtime;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getSize() {
        return size;
    }
}
