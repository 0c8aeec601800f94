/*
 * One record of a gift the user sent: its name, gift id, coin amount and time.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 自己送礼记录类
 *
 */
public class SelfRecord extends BaseBean{
    public String gname;
    public int g_id;
    public int fensicoin;
    public String addtime;

}
