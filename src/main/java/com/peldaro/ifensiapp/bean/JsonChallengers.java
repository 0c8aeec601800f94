/*
 * Holds one JsonFans as memberinfo alongside a list of JsonFans as memberlist. It extends no base
 * class, so the JsonFans objects do their own string-to-number conversions.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 全部头衔列表里面包含的成员信息
 */
public class JsonChallengers {

    private JsonFans memberinfo;
    private List<JsonFans> memberlist;

    public JsonFans getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(JsonFans memberinfo) {
        this.memberinfo = memberinfo;
    }

    public List<JsonFans> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(List<JsonFans> memberlist) {
        this.memberlist = memberlist;
    }
}
