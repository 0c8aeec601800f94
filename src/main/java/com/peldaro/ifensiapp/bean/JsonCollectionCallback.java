/*
 * Collection callback response. Data is a static nested class, so it can be created without an
 * outer instance.
 */
package com.peldaro.ifensiapp.bean;

public class JsonCollectionCallback extends TBaseBean<JsonCollectionCallback.Data> {
    public static class Data {
        public String type;
        public String appid;
        public String title;
        public String contentid;
        public String memberid;
    }
}
