/*
 * Models an article detail response. Data gathers the article fields and lists of the nested
 * static classes declared here, and JsonImg reuses some of those classes. Relatives extends
 * BaseBean so that its type_id can be read as an int.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

public class JsonNewsCommon extends BaseBean {

    public Data data;

    public static class Data {
        public String articleid;
        public String title;
        public String linkurl;
        public String image;
        public String source;
        public String original;
        public String createtime;
        public String fensicoin;
        public String liveurl;
        public String endtime;
        public String isFav;
        public String is_collect;
        public BroaderInfo member;
        public List<ItemNews> relation;
        public Content content;
        public List<Relatives> relatives;
        public List<Stars> stars;
        public List<Logo> logo;
        public List<RelativeStars> relativeStars;
        public VideoData videodata;

        /**
         * Reads original, not the source field, and setSource likewise writes original. Neither
         * accessor touches the public source field.
         */
        public String getSource() {
            return original;
        }

        public void setSource(String source) {
            original = source;
        }


    }

    /**
     * Star entry with the same field names as JsonNewsRank, all kept as strings.
     */
    public static class Stars {
        public String starid;
        public String cname;
        public String heat;
        public String img4_3;
        public String imgurltwo;
        public String no;
    }

    /**
     * Also used by JsonImg.Data for its relatives list, and Member is the type of
     * JsonImg.Data.member.
     */
    public static class Relatives extends BaseBean {
        public String articleid;
        /**
         * type_id 1:文章，2:视频，3:图集
         */
        public String type_id;
        public String title;
        public String source;
        public String linkurl;
        public String image;
        public String createtime;
        public String liveid;
        /**
         * 用户ID
         */
        public String memberid;
        /**
         * 头像
         */
        public String headface;
        /**
         * 用户显示的名称
         */
        public String username;
        public List<String> list;
        public List<String> images;
        public String thumb;
        public String flag;
        public Member member;
        public String endtime;

        /**
         * Converts type_id with 0 as the second argument. Per the field note, 1 is an article, 2 a
         * video and 3 a gallery.
         */
        public int getType_id() {
            return convertStringToInteger(type_id, 0);
        }

        public static class Member {
            public String headface;
            public String nick;
            public String unique_id;
        }

    }

    public static class Images {
        public String description;
        public String bili;
        public String img;
    }

    public static class Content {
        public String content_str;
        public List<Images> images;
        public List<String> strong;
    }

    /**
     * The only nested class here that implements Serializable. dur is a plain int, while logo
     * holds a string.
     */
    public static class Logo implements Serializable{
        public int dur;
        public String logo;
    }

    public static class RelativeStars {
        public String starid;
        public String imgurltwo;
        public String title;
    }

    public static class VideoData {
        public String video_url;
    }
}
