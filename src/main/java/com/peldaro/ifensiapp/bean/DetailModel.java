package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

/**
 * One row of a detail page: a label and its value, both drawn in the given color.
 */
public class DetailModel implements Serializable {

    private String text;
    private String content;
    private int txtColor;
    private int contentColor;

    public DetailModel(String text, String content, int color) {
        this.text = text;
        this.content = content;
        this.txtColor = color;
        this.contentColor = color;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public int getTxtColor() {
        return txtColor;
    }

    public int getContentColor() {
        return contentColor;
    }
}
