/*
 * Paged activity-list response. The total arrives as a string, and each Data entry describes one
 * activity with its time window, member count, status fields and link.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonCamaign extends JsonBase {
    public String total;
    public List<Data> data;

    public static class Data{
        public String aid;
        public String contentid;
        public String title;
        public String image;
        public String begintime;
        public String endtime;
        public String totalmember;
        public String addtime;
        public String status;
        /**
         * Every Data field is text, including the status values, so callers must parse any number
         * they compare.
         */
        public String activity_status;
        public String linkurl;
    }
}
