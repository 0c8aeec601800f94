package com.peldaro.fansheadlines.bean;

import java.util.List;

//json model
public class ItemNews {
    public String articleid;//内容ID
    public String title;//标题
    public String author;//作者
    public String source;//来源
    public String commentsnum;//评论次数
    public String description;//描述
    public String endtime;//时间
    public int issole;//1-跳转内容页 2-跳转活动
    public String istopics;
    public String browsenum;//阅读
    public String heat;//热点
    public int type_id;//1-普通新闻 2-图库 3-活动 4-视频 5-语音
    public String image;
    public String linkurl;
    public List<String> images;
    public List<ItemNews> list;
    public String topicid;
    public String jianjie;
}
