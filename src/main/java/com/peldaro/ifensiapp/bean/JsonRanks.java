package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The rank lists shown as tabs of the rank page.
 */
public class JsonRanks extends BaseBean {

    public List<RankItem> data;

    /**
     * One rank list: flag names its kind ("netstar", "dbq"...), icon is the vote icon, show_btn 0
     * hides the vote buttons, rank_h5 "yes" marks a music rank, rate the tickets exchange rate.
     */
    public static class RankItem extends BaseBean {
        private String id;
        private String name;
        private String flag;
        private String icon;
        private String rate;
        private String rank_h5;
        private String show_btn;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFlag() {
            return flag;
        }

        public String getIcon() {
            return icon;
        }

        public String getRate() {
            return rate;
        }

        public String getRank_h5() {
            return rank_h5;
        }

        public int getShow_btn() {
            return convertStringToInteger(show_btn, 0);
        }
    }
}
