/*
 * Wraps one page of searched campaigns under superactivities: a has_next_page string and a
 * CampaignData list.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchCamaign extends BaseBean {
    public SearchData data;

    public class SearchData{
        public Activities superactivities;
    }

    public class Activities{
        public String has_next_page;
        public List<CampaignData> list;
    }
}
