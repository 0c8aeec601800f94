package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * One page of the supporters of a crowdfunding campaign.
 */
public class JsonZcSupportsList extends BaseBean {

    public List<JsonZcSupports> data;

    /**
     * A supporter: the amount given, when, and the words left.
     */
    public static class JsonZcSupports extends BaseBean {
        private String nick;
        private String headface;
        private String money;
        private String add_time;
        private String isvip;
        private String key_words;

        public String getNick() {
            return nick;
        }

        public String getHeadface() {
            return headface;
        }

        public String getMoney() {
            return money;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getIsvip() {
            return convertStringToInteger(isvip, 0);
        }

        public String getKey_words() {
            return key_words;
        }
    }
}
