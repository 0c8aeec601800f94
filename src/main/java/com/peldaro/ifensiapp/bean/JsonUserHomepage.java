/*
 * Holds one user's homepage profile: avatar, nick, totals, charm and collect_info. getIsSub
 * converts is_sub to an int with 0 passed as the default.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 某一个用户的主页信息的对应的数据实体
 *
 */
public class JsonUserHomepage extends BaseBean {

    public String headface;
    public String nick;
    public String by_sub_total;
    public String by_heart_total;
    public String charm;
    public String pub_total;
    public JsonCollectInfo collect_info;
    public String unique_id;
    public String is_sub; //用户是否关注了该人

    public int getIsSub() {
        return convertStringToInteger(is_sub, 0);
    }
}
