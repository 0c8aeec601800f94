/*
 * Wraps a response whose data member is a list of JsonLiveBean entries, with BaseBean as its
 * parent.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonBroaderLiveList extends BaseBean {

    private List<JsonLiveBean> data;

    public List<JsonLiveBean> getData() {
        return data;
    }

    public void setData(List<JsonLiveBean> data) {
        this.data = data;
    }
}
