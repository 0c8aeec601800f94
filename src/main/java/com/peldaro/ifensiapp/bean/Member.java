package com.peldaro.ifensiapp.bean;

/**
 * Set only through its constructor; unlike the other beans it does not extend BaseBean.
 */
public class Member {
    public String memberid;
    public String nick;
    public String headface;

    public Member(String memberid, String nick, String headface) {
        this.memberid = memberid;
        this.nick = nick;
        this.headface = headface;
    }
}
