/*
 * Video-article response. Data holds the videodata block with its URL, thumbnail, duration and a
 * content body. It also holds star and related lists and the collect flag.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonVideo extends JsonBase {
    public Data data;

    public static class Data{
        public VideoData videodata;
        public List<Stars> stars;
        public List<Relation> relation;
        public String is_collect;
    }

    public static class VideoData{
        public String articleid;
        public String title;
        public String video_url;
        public String source;
        public String endtime;
        public String video_thumb;
        public String letv_video_unique;
        public String isvote;
        public Content content;
        public String videotime;
    }

    /**
     * Text only, unlike JsonNewsCommon.Content, which also lists images and links.
     */
    public static class Content{
        public String content_str;
    }

    public static class Relation{
    }

    public static class Stars{
    }
}
