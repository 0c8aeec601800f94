/*
 * Holds the broadcaster kinds an applicant can choose between, each an id with a display name.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The kinds of broadcaster one can apply to be.
 */
public class JsonLiveUType extends BaseBean {

    private List<JsonApplyUType> data;

    public List<JsonApplyUType> getData() {
        return data;
    }

    public static class JsonApplyUType extends BaseBean {
        private String id;
        private String name;

        /**
         * The id arrives as text and is converted with 0 passed as the default.
         */
        public int getId() {
            return convertStringToInteger(id, 0);
        }

        public String getName() {
            return name;
        }
    }
}
