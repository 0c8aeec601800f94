package com.peldaro.fansheadlines.bean;

public class JsonBase {
    public int result;//0-成功 其它失败
}
