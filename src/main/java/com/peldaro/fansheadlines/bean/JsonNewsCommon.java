/*
 * Article-detail response. Data holds the article's metadata, blue and red point counts and
 * titles, and a structured Content body. It also carries related articles and stars. Stars is
 * reused as the entry type by JsonStar, JsonSearch and JsonMoreStar, so changing it affects those
 * responses as well.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonNewsCommon extends JsonBase{
    public Data data;
    public static class Data{
        //base
        public String is_collect;
        public String commentsnum;
        public String praise;
        public String source;
        public String endtime;
        public String bluepointnum;
        public String redpointnum;
        public String isvote;
        public String image;
        public String bluepointtitle;
        public String redpointtitle;
        public String title;
        public String letv_video_unique;
        public String articleid;
        public String video_thumb;
        /**
         * The body is split into plain text plus separate lists of strong strings, images and
         * links.
         */
        public Content content;
        public List<Relation> relation;
        public List<Stars> stars;
    }

    //单图新闻多图
    public static class Images{
        public String img;//第一张和字段中的image重复
        public String bili;
        public String description;
    }

    /**
     * A link entry inside Content.href that pairs a url with a word.
     */
    public static class Href{
        public String url;
        public String word;
    }

    /**
     * A related-article entry; unlike ItemNews, its type_id is a string here.
     */
    public static class Relation{
        public String endtime;
        public String source;
        public List<String> images;
        public String image;
        public String type_id;//1-普通新闻 2-图库 3-活动 4-视频 5-语音
        public String title;
        public String articleid;
        public String linkurl;
    }

    /**
     * A star entry shared across several responses; every field, including no and heat, is text.
     */
    public static class Stars{
        public String starid;
        public String cname;
        public String no;
        public String heat;
        public String img4_3;//计算百分比之后直接使用
        public String imgurltwo;
    }

    public static class Content{
        public String content_str;
        public List<String> strong;
        public List<Images>  images;
        public List<Href> href;
    }

    public static class Page{
        public String counts;
        public int pages;
        public int nowpage;
        public int limit;
    }
}
