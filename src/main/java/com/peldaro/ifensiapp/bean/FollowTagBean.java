package com.peldaro.ifensiapp.bean;

/**
 * A followable user as a follow button knows it: name, avatar, id and whether the current user
 * follows them (isSub 1).
 */
public class FollowTagBean {

    public String username;
    public String headface;
    public String unique_id;
    public int isSub;

    public FollowTagBean(String username, String headface, String unique_id, int isSub) {
        this.username = username;
        this.headface = headface;
        this.unique_id = unique_id;
        this.isSub = isSub;
    }
}
