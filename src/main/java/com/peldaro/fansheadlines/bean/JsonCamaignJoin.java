package com.peldaro.fansheadlines.bean;

public class JsonCamaignJoin extends JsonBase{
    public String errmsg;//51012 已加入 50011 登录级别不够 51009 活动未开始
}
