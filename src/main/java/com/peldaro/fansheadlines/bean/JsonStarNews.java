/*
 * One star's page: Starinfo describes the star and articleinfo lists its news. Starinfo matches
 * JsonNewsCommon.Stars except for its extra todayheat field.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonStarNews extends JsonBase {
    public Data data;

    public static class Data{
        public Starinfo starinfo;
        public List<ItemNews> articleinfo;
    }

    public static class Starinfo{
        public String starid;
        public String cname;
        public String no;
        public String heat;
        public String img4_3;//计算百分比之后直接使用
        public String imgurltwo;
        public String todayheat;
    }
}
