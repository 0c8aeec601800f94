/*
 * Holds a list of power records kept as raw strings; callers apply the type sign to the power
 * amount themselves.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class PowerRecordResult extends BaseBean {
    public List<Record> data;
    public class Record{

        public String type;//0 表示负数，1 表示正数

        public String power;//金额

        public String add_date;//日期

        public String add_time;//时间
    }
}
