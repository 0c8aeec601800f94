/*
 * Models a gallery article by giving TBaseBean the Data class as its type argument. Data carries
 * the article fields, an Images list, an Info block, and related items typed from JsonNewsCommon.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonImg extends TBaseBean<JsonImg.Data> {

    public static class Info {
        public String title;
        public String articleid;
        public String is_collect;
    }

    public static class Images {
        public String url;
        public String id;
        public String articleid;
        public String width;
        public String height;
        public String description;
        public String pic;
        public String bili;
    }


    /**
     * Extends BaseBean so that getTypeId and getIs_collect can convert their string fields with 0
     * as the second argument.
     */
    public static class Data extends BaseBean {
        public String title;
        public String linkurl;
        public String image;
        public String source;
        public long createtime;
        public String tags;
        public String isFav;
        public String articleid;
        public String original;
        public List<JsonNewsCommon.Relatives> relatives;
        public List<Images> images;
        public Info info;

        /**
         * Private, unlike the other fields here, so is_collect is reachable only through the int
         * getter and the String setter.
         */
        private String is_collect;

        /**
         * type_id 1:文章，2:视频，3:图集
         */
        public String type_id;

        /**
         * Per the field note, 1 is an article, 2 a video and 3 a gallery.
         */
        public int getTypeId(){
            return convertStringToInteger(type_id, 0);
        }

        public int getIs_collect() {
            return convertStringToInteger(is_collect, 0);
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }


        public JsonNewsCommon.Relatives.Member member;
    }

}
