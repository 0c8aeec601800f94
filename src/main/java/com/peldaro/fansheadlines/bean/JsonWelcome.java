package com.peldaro.fansheadlines.bean;

public class JsonWelcome extends JsonBase {
    public Data data;
    public static class Data{
        public int on_off;//0-接口关闭 1-显示新闻操作 2-显示广告 3-无操作 4-新闻列表
        public String url;//on_off=1跳转内容页 2显示图片并跳转链接地址
        public String launchimageurl;//网址
        public String version;//对版本
        public String updatetime;//更新时间
    }
}
