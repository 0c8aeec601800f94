/*
 * Response with two CampaignData lists, data and focus, whose entries compare by id.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class ClubEventList extends BaseBean {

    public List<CampaignData> data;
    public List<CampaignData> focus;

}
