/*
 * Response with a page of withdrawal records in data.page_data, each with account, fee, id,
 * amount, status and time as strings.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class CashRecordsResult extends BaseWBean {

    //公共数据
    public RecordData data;


    public class RecordData{

        public List<CashRecords> page_data;

        public class CashRecords{
            public String wd_account;
            public String wd_fee;
            public String wd_id;
            public String wd_money;
            public String wd_status;
            public String wd_time;
        }
    }


}
