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

    /**
     * The grouped form of the list used by the live home tabs: banners, replays, recommended and
     * subscribed rooms, and the subscribed broadcasters.
     */
    public static class JsonLiveData {
        public List<ItemNews> focus;
        public List<JsonLiveBean> after;
        public List<JsonLiveBean> top;
        public List<JsonLiveBean> dingyue;
        public List<BroaderInfo> bozhu;
    }
}
