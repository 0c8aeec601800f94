/*
 * Response for loading more stars, reusing JsonNewsCommon.Stars for each entry in data.starinfo.
 */
package com.peldaro.fansheadlines.bean;

import java.util.List;

public class JsonMoreStar extends JsonBase {
    public Data data;
    public static class Data{
        public List<JsonNewsCommon.Stars> starinfo;
    }
}
