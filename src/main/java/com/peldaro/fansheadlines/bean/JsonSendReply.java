package com.peldaro.fansheadlines.bean;

public class JsonSendReply extends JsonBase {
    /*{result:-1}-失败 表示今天已回复过
result:>0 表示发送成功    */
    public String data;
}
