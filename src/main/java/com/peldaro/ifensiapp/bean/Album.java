package com.peldaro.ifensiapp.bean;

/**
 * One album of a fan group: type "0" holds the group's photos, any other type the exclusive ones.
 */
public class Album extends BaseBean {

    private String id;
    private String type;
    private String nums;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getNums() {
        return nums;
    }

    public String getThumb() {
        return thumb;
    }
}
