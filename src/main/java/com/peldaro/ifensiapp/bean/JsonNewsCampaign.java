/*
 * Holds a total and a list of campaign Data entries. Their times, member count and activity_status
 * all stay raw strings.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonNewsCampaign extends BaseBean {
    public String total;

    public List<Data> data;

    public static class Data {
        public String contentid;
        public String linkurl;
        public String title;
        public String image;
        public String begintime;
        public String endtime;
        public String aid;
        public String totalmember;
        public String activity_status;
    }
}
