package com.peldaro.ifensiapp.bean;

/**
 * A user who signed up for a fan group event; ischecked marks the ones chosen for an SMS.
 */
public class Roller {

    private String memberid;
    private String nick;
    private String headface;
    private String mobile;
    private String email;
    private boolean ischecked;

    public String getMemberid() {
        return memberid;
    }

    public String getNick() {
        return nick;
    }

    public String getHeadface() {
        return headface;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
