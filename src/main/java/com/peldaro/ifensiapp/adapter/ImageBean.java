/*
 * Holds one image's id, URL and description, plus width, height and bili as strings; the getters
 * turn these into ints through the inherited convertStringToInteger, with 0 as its second
 * argument.
 */
package com.peldaro.ifensiapp.adapter;

import com.peldaro.ifensiapp.bean.BaseBean;

public class ImageBean extends BaseBean{
    public String id;
    public String url;
    public String description;
    public String bili;
    public String height;
    public String width;

    public ImageBean(String id, String url, String description) {
        this.id = id;
        this.url = url;
        this.description = description;
    }

    public int getWidth(){
        return convertStringToInteger(width, 0);
    }

    public int getHeight(){
        return convertStringToInteger(height, 0);
    }

    public int getBili(){
        return convertStringToInteger(bili, 0);
    }
}
