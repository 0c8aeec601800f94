/*
 * Search response; results sit at data.groups.list, with has_next_page kept as a string.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchGroup extends BaseBean{
    public SearchData data;

    public class SearchData{
        public Groups groups;
    }

    public class Groups{
        public String has_next_page;
        public List<GroupInfo> list;
    }

}
