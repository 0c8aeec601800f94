/*
 * Wraps a list of BroaderInfo entries in data, with BaseBean as its parent.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonSubcripBroaderList extends BaseBean {

    private List<BroaderInfo> data;

    public List<BroaderInfo> getData() {
        return data;
    }

    public void setData(List<BroaderInfo> data) {
        this.data = data;
    }
}
