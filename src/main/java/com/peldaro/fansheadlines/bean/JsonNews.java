package com.peldaro.fansheadlines.bean;

import java.util.List;

//Head Focus's json model
public class JsonNews extends JsonBase {
    public String total;
    public Data data;

    public static class Data{
        public List<ItemNews> list;
        public List<ItemNews> focus;    //Banner

    }

    public static class ItemFocus{
        public String articleid;//内容ID
        public String title;//标题
        public String author;//作者
        public String source;//来源
        public String issole;//1-跳转内容页 2-跳转活动
        public String istopics;
        public String browsenum;//阅读
        public String commentsnum;//评论次数
        public String endtime;//时间
        public String type_id;//1-普通新闻 2-图库 3-活动 4-视频 5-语音
        public String image;
        public String linkurl;
        public String typeid;//typeid==type_id
    }
}
