/*
 * Wraps a star list response: the stars in data, rank_no, and a Heart block of heart, rate, ticket
 * and icon values. Heart is an inner class, so each instance is tied to an outer JsonListStar.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 明星列表
 *
 */
public class JsonListStar extends BaseBean {

    public List<JsonStar> data;
    public Heart heart;
    public String rank_no;
    public class Heart extends BaseBean{
        public String heart_num;
        private String rate;   // 比例
        private String rank_tickets;   // 票数
        private String icon;
        private String today_heart;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRank_tickets() {
            return rank_tickets;
        }

        public void setRank_tickets(String rank_tickets) {
            this.rank_tickets = rank_tickets;
        }

        /**
         * Returns today_heart converted to an int with 0 as the default, although the setter takes
         * a string.
         */
        public int getToday_heart() {
            return convertStringToInteger(today_heart,0);
        }

        public void setToday_heart(String today_heart) {
            this.today_heart = today_heart;
        }

        /**
         * Numeric form of rank_tickets, while getRank_tickets returns the raw text.
         */
        public int getRankTickets(){
            return convertStringToInteger(rank_tickets,0);
        }

    }
}
