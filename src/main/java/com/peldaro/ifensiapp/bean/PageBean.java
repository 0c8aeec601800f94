package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * An answer carrying one page of items.
 */
public class PageBean<T> extends BaseBean {

    private List<T> data;

    public int getResult() {
        return result;
    }

    public List<T> getData() {
        return data;
    }
}
