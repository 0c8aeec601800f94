package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 直播间列表
 *
 */
public class JsonLiveList extends BaseBean {
    /**
     * Room list; each room's equality is decided by its liveid.
     */
    public List<JsonLiveBean> data;
}
