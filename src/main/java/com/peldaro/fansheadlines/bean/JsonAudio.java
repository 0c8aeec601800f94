/*
 * Response model for an audio article: the inherited result code plus one Data object with the
 * clip's URL, thumbnail, duration and collect flag.
 */
package com.peldaro.fansheadlines.bean;

public class JsonAudio extends JsonBase {
    public Data data;
    public static class Data{
        public String audio_time;
        public String is_collect;
        public String endtime;
        public String title;
        public String articleid;
        public String source;
        public String audio_url;
        public String audio_thumb;
        public String linkurl;
    }
}
