/*
 * Holds war records as a LinkedList of JsonItemRecords, each of which renders its own text via
 * getContent.
 */
package com.peldaro.ifensiapp.bean;

import java.util.LinkedList;

public class JsonWarRecords extends BaseBean {

    private LinkedList<JsonItemRecords> data;

    public void setData(LinkedList<JsonItemRecords> data) {
        this.data = data;
    }

    public LinkedList<JsonItemRecords> getData() {
        return data;
    }

}
