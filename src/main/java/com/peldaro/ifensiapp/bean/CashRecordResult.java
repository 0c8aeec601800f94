/*
 * Withdrawal record response that adds to BaseWBean a list of CashRecord entries. Each entry gives
 * id, amount, time and status as raw strings. CashRecord is an inner class, so each instance
 * belongs to an enclosing result.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 粉丝提现记录返回结果
 *
 */
public class CashRecordResult extends BaseWBean {

    public List<CashRecord> data;

    public class CashRecord {

        /**
         * 提现id
         */
        public String wd_id;

        /**
         * 提现金额
         */
        public String wd_money;

        /**
         * 提现时间
         */
        public String wd_time;

        /**
         * 提现状态
         */
        public String wd_status;
    }
}
