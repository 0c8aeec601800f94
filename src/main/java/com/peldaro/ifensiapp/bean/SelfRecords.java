/*
 * Holds records already typed as numbers: fensicoin and g_id as int, addtime as long, plus the
 * gname string.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SelfRecords extends BaseBean {
    public List<SelfRecord> data;

    public class SelfRecord{
        public int fensicoin;
        public long addtime;
        public int g_id;
        public String gname;
    }
}
