/*
 * Hot-list response whose items sit one level down, in data.list, beside a string total.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonHot extends JsonBase {
    public String total;
    public Data data;
    public static class Data{
        public List<ItemNews> list;
    }
}
