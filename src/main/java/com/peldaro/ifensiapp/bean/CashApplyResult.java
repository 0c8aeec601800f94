/*
 * Response for a cash-out request, its data holding the balance string.
 */
package com.peldaro.ifensiapp.bean;

public class CashApplyResult extends BaseWBean {

    //公共数据
    public ApplyResult data;

    //数据
    public class ApplyResult{
        public String balance;
    }


}
