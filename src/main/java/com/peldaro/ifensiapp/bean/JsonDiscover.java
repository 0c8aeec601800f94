package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The discover page: its news items, and the authors shown above them (the followed ones when
 * isSubUser is positive, suggestions otherwise).
 */
public class JsonDiscover extends BaseBean {

    public List<JsonNewsItem> list;
    public List<JsonAuthor> users;
    private String isSubUser;

    public int getIsSubUser() {
        return convertStringToInteger(isSubUser, 0);
    }
}
