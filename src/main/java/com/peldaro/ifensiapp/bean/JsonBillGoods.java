package com.peldaro.ifensiapp.bean;

import java.util.ArrayList;

/**
 * The user's fans coin balance and one page of the coin records.
 */
public class JsonBillGoods extends BaseBean {

    public SelfRecordData data;

    public static class SelfRecordData {
        public String fensicoin;
        public ArrayList<SelfRecord> record_list;
    }
}
