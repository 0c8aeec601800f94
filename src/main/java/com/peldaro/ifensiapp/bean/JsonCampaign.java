/*
 * Campaign response whose payload carries an aid, a contentid, a link URL and an image address,
 * all as strings.
 */
package com.peldaro.ifensiapp.bean;

public class JsonCampaign extends TBaseBean<JsonCampaign.CampaignData> {

    public class CampaignData {

        public String aid;

        public String contentid;

        public String linkurl;

        public String image;

    }

}
