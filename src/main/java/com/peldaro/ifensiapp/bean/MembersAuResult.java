/*
 * Holds group-chat join requests. Auditing carries a total count string and a list of AuditingL
 * entries, each with the applicant's level, reason and identity fields.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 群聊申请
 */
public class MembersAuResult extends BaseBean {

    public Auditing data;

    public class AuditingL{
        public String level;         //管理等级
        public String message;       //申请理由
        public String unique_id;
        public String nick;
        public String headface;
        public String memberid;
    }

    public class Auditing{
        public String total_num;
        public List<AuditingL> list;
    }
}
