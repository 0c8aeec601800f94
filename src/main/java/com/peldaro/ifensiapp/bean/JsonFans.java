/*
 * Holds one fan or member record with every field stored as a string. Several fields are exposed
 * as ints through convertStringToInteger, and the rest are returned unchanged. The level has both
 * forms: getLevel returns the raw text and getIntegerLevel returns the number.
 */
package com.peldaro.ifensiapp.bean;

public class JsonFans extends BaseBean {
    private String type;
    private String isvip;       //是否为vip：1，
    private String unique_id;
    private String spendpower;  //消耗体力值
    private String havepower;   //拥有体力值
    private String rank;        //当前明星排名
    private String need_apply;  //0不需要申请，1需要申请，默认不需要申请
    private String nick;        //昵称
    private String headface;    //头像地址

    private String experience;  //当前经验值
    private String power;       //当前体力值
    private String exp;         //距下级还差xx点经验
    private String power_max;   //明星身份还差xx体力值XX体力值以上才可申请挑战明星
    private String level;       //当前等级
    private String memberid;    //id

    /**
     * Passes -1 as the second argument, where every other converted getter here passes 0. Keep
     * that difference when changing how type is handled.
     */
    public int getType() {
        return convertStringToInteger(type, -1);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsvip() {
        return convertStringToInteger(isvip, 0);
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public int getSpendpower() {
        return convertStringToInteger(spendpower, 0);
    }

    public void setSpendpower(String spendpower) {
        this.spendpower = spendpower;
    }

    /**
     * havepower is returned as a string, while power and spendpower are converted to int.
     * Arithmetic between them needs an explicit parse of this value.
     */
    public String getHavepower() {
        return havepower;
    }

    public void setHavepower(String havepower) {
        this.havepower = havepower;
    }

    public int getRank() {
        return convertStringToInteger(rank, 0);
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Per the field note, 0 means no application is required and is the usual case; 1 means an
     * application is needed.
     */
    public int getNeed_apply() {
        return convertStringToInteger(need_apply, 0);
    }

    public void setNeed_apply(String need_apply) {
        this.need_apply = need_apply;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadface() {
        return headface;
    }

    public void setHeadface(String headface) {
        this.headface = headface;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getPower() {
        return convertStringToInteger(power, 0);
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    /**
     * power_max is kept as text even though it is a threshold on power, which getPower returns as
     * an int.
     */
    public String getPower_max() {
        return power_max;
    }

    public void setPower_max(String power_max) {
        this.power_max = power_max;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Numeric view of level, converted on each call with 0 as the second argument. getLevel keeps
     * returning the raw string for display.
     */
    public int getIntegerLevel() {
        return convertStringToInteger(level, 0);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}
