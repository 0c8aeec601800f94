/*
 * Response holding the user's withdrawal account, name, type and fee rate; the rate alone is a
 * double.
 */
package com.peldaro.ifensiapp.bean;

public class CashInfoResult extends BaseWBean {

    //公共数据
    public CashUserInfo data;


    public class CashUserInfo{
        public String wd_account;
        public double wd_fee_rate;
        public String wd_name;
        public String wd_type;
    }
    


}
