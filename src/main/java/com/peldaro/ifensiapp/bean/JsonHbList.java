/*
 * Holds one page of JsonHb entries in page_data, with BaseBean as its parent.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonHbList extends BaseBean {
    private List<JsonHb> page_data;

    public List<JsonHb> getPage_data() {
        return page_data;
    }

    public void setPage_data(List<JsonHb> page_data) {
        this.page_data = page_data;
    }
}
