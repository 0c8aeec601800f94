package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The gifts of a live room: flowers (hua) and presents (li).
 */
public class JsonGift extends BaseBean {

    private JsonGiftData data;

    public JsonGiftData getData() {
        return data;
    }

    public static class JsonGiftData {
        private List<JsonLiveGift> hua;
        private List<JsonLiveGift> li;

        public List<JsonLiveGift> getHua() {
            return hua;
        }

        public List<JsonLiveGift> getLi() {
            return li;
        }
    }
}
