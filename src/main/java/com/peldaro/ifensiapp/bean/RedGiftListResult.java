/*
 * Extends BaseWBean. Its data holds the user's money and total plus one page of grabbed red
 * envelopes, each with URL, merchant, amount and time.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class RedGiftListResult extends BaseWBean {
    public RedGiftData data;


    public class RedGiftData{
        public String user_money;
        public String user_total;
        public List<ItemData> page_data;
    }

    public class ItemData{
        public String wd_id;
        public String hb_url;
        public String hb_merchant;
        public String grabbed_money;
        public String grabbed_time;
    }

}
