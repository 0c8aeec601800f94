/*
 * Collection-list response: a string total plus the collected items, reusing the shared ItemNews
 * shape.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonCollection extends JsonBase {
    public String total;
    public List<ItemNews> data;
}
