/*
 * Event list response whose payload splits ContData entries into cont and head lists.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 粉丝活动列表返回结果
 *
 */
public class FansEventList extends TBaseBean<FansEventList.EventData> {

    public class EventData {
        public List<ContData> cont;
        public List<ContData> head;
    }

}
