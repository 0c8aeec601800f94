/*
 * Describes one topic as its detail page receives it: the group it belongs to, its author and
 * body, its pictures and hot comments, and the reader's relation to it. iscollection and check are
 * converted to ints with 0 passed as the default, while roleid stays a string.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A topic with its pictures and hot comments, and the reader's relation to it: roleid 2 or 3 may
 * manage it, iscollection 1 when collected.
 */
public class TopicDetail extends BaseBean {

    private String groupid;
    private String group_pic;
    private String memberid;
    /**
     * Kept as text, so a test for role 2 or 3 must compare strings or convert the value first.
     */
    private String roleid;
    private String title;
    private String content;
    private String nick;
    private String headface;
    private String createtime;
    private List<GroupImg> imglist;
    private String iscollection;
    private String check;
    private List<DetailComment> hotcommentlist;

    public String getGroupid() {
        return groupid;
    }

    public String getGroup_pic() {
        return group_pic;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getRoleid() {
        return roleid;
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
     * Converted to a long in the same way as Topic.getCreatetime, with 0 as the default.
     */
    public long getCreatetime() {
        return convertStringToLong(createtime, 0);
    }

    public List<GroupImg> getImglist() {
        return imglist;
    }

    public int getIscollection() {
        return convertStringToInteger(iscollection, 0);
    }

    public int getCheck() {
        return convertStringToInteger(check, 0);
    }

    public List<DetailComment> getHotcommentlist() {
        return hotcommentlist;
    }
}
