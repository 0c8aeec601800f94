/*
 * Carries a total string and a Data block with focus and list entries of ItemNews. hasNextPage is
 * a string, not a boolean.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonNews extends BaseBean {

    public String total;

    public Data data;

    public static class Data {
        public List<ItemNews> focus;
        public List<ItemNews> list;

        public String hasNextPage;
    }

}
