/*
 * Gallery-article response. Data carries the picture list and an Info block that describes the
 * article. The is_collect flag appears in both places.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonImg extends JsonBase{
    public Data data;
    public static class Data{
        public String is_collect;
        public List<Images> images;
        public Info info;
    }
    public static class Info{
         public String is_collect;
         public String issole;
         public String endtime;
         public String author;
         /**
          * Text here, while ItemNews keeps type_id as an int.
          */
         public String type_id;
         public String istopics;
         public String articleid;
         public String commentsnum;
         public String title;
         public String source;
         public String image;
         public String browsenum;
    }

    /**
     * One gallery picture, tied to its article by articleid; priority and direction arrive as
     * strings.
     */
    public static class Images{
        public String description;
        public String direction;
        public String id;
        public String articleid;
        public String pic;
        public String priority;
    }
}
