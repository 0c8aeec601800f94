/*
 * Response for loading more news, with the items in data.articleinfo as ItemNews entries.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonMoreNews extends JsonBase {
    public Data data;

    public static class Data{
        public List<ItemNews> articleinfo;
    }
}
