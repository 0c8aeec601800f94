package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

/**
 * An author in the follow lists, with publication, fan and like totals. Two authors are equal when
 * their unique_id is. isMore marks the extra "more" entry of the discover list.
 */
public class JsonAuthor extends BaseBean {

    public String unique_id;
    public String nick;
    public String headface;
    public String pub_total;
    public String by_sub_total;
    public String by_heart_total;
    public String isSub;
    public boolean isMore;

    public JsonAuthor() {
    }

    public JsonAuthor(String unique_id) {
        this.unique_id = unique_id;
    }

    public JsonAuthor(boolean isMore) {
        this.isMore = isMore;
    }

    public int getIsSub() {
        return convertStringToInteger(isSub, 0);
    }

    public FollowTagBean getFollowTagBean() {
        return new FollowTagBean(nick, headface, unique_id, getIsSub());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JsonAuthor)) return false;
        return TextUtils.equals(unique_id, ((JsonAuthor) o).unique_id);
    }

    @Override
    public int hashCode() {
        return unique_id == null ? 0 : unique_id.hashCode();
    }
}
