/*
 * Holds a data list of JsonLiveBean entries and adds no other fields.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SelfLiveList extends BaseBean {
    public List<JsonLiveBean> data;
}
