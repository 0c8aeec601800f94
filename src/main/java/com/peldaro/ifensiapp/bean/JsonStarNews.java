/*
 * Pairs one star's Starinfo with its articleinfo list of ItemNews inside Data, plus a total.
 * Starinfo keeps heat and todayheat as strings.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonStarNews extends BaseBean {

    public Data data;
    public String total;

    public static class Data {

        public Starinfo starinfo;
        public List<ItemNews> articleinfo;

    }

    public static class Starinfo {
        public String cname;
        public String no;
        public String img4_3;
        public String heat;
        public String imgurltwo;
        public String starid;
        public String todayheat;
    }
}
