/*
 * Describes one duty entry. Every field is stored as the string it arrives as. The numeric ones
 * (is_show, type, count_per_day, complete_count and complete_state) are converted on each read by
 * convertStringToInteger with 0 as the second argument. normal_count and vip_count stay strings in
 * both getter and setter.
 */
package com.peldaro.ifensiapp.bean;

public class JsonDuty extends BaseBean {
    private String is_show;
    private String type;
    private String title;
    private String description;
    private String normal_count;
    private String vip_count;
    private String count_per_day;
    private String complete_count;
    private String complete_state;

    /**
     * The setter takes a String while the getter returns an int, so the two do not form a matching
     * property pair. A value read here has to be turned back into a String before it can be
     * written again.
     */
    public int getIs_show() {
        return convertStringToInteger(is_show, 0);
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public int getType() {
        return convertStringToInteger(type, 0);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNormal_count() {
        return normal_count;
    }

    public void setNormal_count(String normal_count) {
        this.normal_count = normal_count;
    }

    public String getVip_count() {
        return vip_count;
    }

    public void setVip_count(String vip_count) {
        this.vip_count = vip_count;
    }

    /**
     * Parsed on every call rather than cached, so a later setCount_per_day is seen by the next
     * read.
     */
    public int getCount_per_day() {
        return convertStringToInteger(count_per_day, 0);
    }

    public void setCount_per_day(String count_per_day) {
        this.count_per_day = count_per_day;
    }

    public int getComplete_count() {
        return convertStringToInteger(complete_count, 0);
    }

    public void setComplete_count(String complete_count) {
        this.complete_count = complete_count;
    }

    public int getComplete_state() {
        return convertStringToInteger(complete_state, 0);
    }

    public void setComplete_state(String complete_state) {
        this.complete_state = complete_state;
    }
}
