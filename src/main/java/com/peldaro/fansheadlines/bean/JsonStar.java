/*
 * Star-ranking response: a flat list of shared Stars entries plus a string total.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonStar extends JsonBase {
    /*stars:per:第一个per:总热度 第二个per:百分比
    * */
    public List<JsonNewsCommon.Stars> data;
    public String total;
}
