package com.peldaro.ifensiapp.bean;

/**
 * A picture of a fan group album, an event or a topic, with its size and uploader. An entry with
 * no id stands for the upload tile. selected and status (0 idle, 1 downloading, 2 downloaded) are
 * the album screen's own state.
 */
public class GroupImg extends BaseBean {

    private String id;
    private String url;
    private String img;
    private String width;
    private String height;
    private String username;
    private String createtime;
    private boolean selected;
    private int status;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public int getWidth() {
        return convertStringToInteger(width, 0);
    }

    public int getHeight() {
        return convertStringToInteger(height, 0);
    }

    public String getUsername() {
        return username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
