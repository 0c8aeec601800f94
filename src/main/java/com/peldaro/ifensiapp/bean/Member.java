/*
 * Serializable holder of a member id, nick and headface, all set together through its only
 * constructor.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

public class Member implements Serializable {
    public String memberid;
    public String nick;
    public String headface;

    public Member(String memberid, String nick, String headface) {
        this.memberid = memberid;
        this.nick = nick;
        this.headface = headface;
    }
}
