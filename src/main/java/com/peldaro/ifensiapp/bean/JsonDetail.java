/*
 * Serializable detail model holding top and bottom DetailModel lists plus a title, status text,
 * hint and int status icon. The two constructors fill different subsets. One serves the
 * top-and-bottom layout, and the other a single list with status information.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

public class JsonDetail implements Serializable {

    private List<DetailModel> top;
    private List<DetailModel> bottom;
    private String title;
    private String status;
    private String hint;
    private int statusIcon;

    public int getStatusIcon() {
        return statusIcon;
    }

    public void setStatusIcon(int statusIcon) {
        this.statusIcon = statusIcon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves status and hint null and statusIcon at 0.
     */
    public JsonDetail(List<DetailModel> top, List<DetailModel> bottom, String title) {
        this.top = top;
        this.bottom = bottom;
        this.title = title;
    }

    /**
     * Leaves bottom null, so getBottom returns null for objects built this way.
     */
    public JsonDetail(List<DetailModel> top, String title, String status, String hint,
                      int statusIcon) {
        this.top = top;
        this.title = title;
        this.status = status;
        this.hint = hint;
        this.statusIcon = statusIcon;
    }

    public List<DetailModel> getTop() {
        return top;
    }

    public void setTop(List<DetailModel> top) {
        this.top = top;
    }

    public List<DetailModel> getBottom() {
        return bottom;
    }

    public void setBottom(List<DetailModel> bottom) {
        this.bottom = bottom;
    }
}
