package com.peldaro.ifensiapp.bean;

/**
 * A member of a fan group: roleid 2 is a knight, 3 the owner; distalk 1 means muted.
 */
public class FansMembers extends BaseBean {

    public String headface;
    private String memberid;
    private String username;
    private String integral;
    private String roleid;
    private String distalk;

    public String getMemberid() {
        return memberid;
    }

    public String getUsername() {
        return username;
    }

    public String getIntegral() {
        return integral;
    }

    public int getRoleid() {
        return convertStringToInteger(roleid, 0);
    }

    public int getDistalk() {
        return convertStringToInteger(distalk, 0);
    }
}
