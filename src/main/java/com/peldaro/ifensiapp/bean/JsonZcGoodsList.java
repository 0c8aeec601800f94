/*
 * Holds a list of crowdfunding reward tiers plus a message string. Each tier keeps its values as
 * raw strings and converts them to int only in its getters. Number and money fall back to 0, and
 * the limit falls back to -1, the no-cap marker. Each tier also carries a selection flag that only
 * setSelected changes.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

public class JsonZcGoodsList extends BaseBean {

    public List<JsonZcGoods> data;
    public String information;                                  //返回消息

    public class JsonZcGoods extends BaseBean implements Serializable {

        private String id;
        private String zc_id;
        private String m_desc;
        private String money;                 //金额（众筹金，非熊币或则人民币特指）
        private String number;                //赠送的数量
        private String total_number;           //限额（-1 表示无限；>0 的具体数字，表示限制数量）
        /**
         * Starts false on every instance and changes only through setSelected; no other field or
         * getter affects it.
         */
        private boolean isSelected = false;


        public JsonZcGoods() {
        }

        public int getNumber() {
            return convertStringToInteger(number, 0);
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getZc_id() {
            return zc_id;
        }

        public void setZc_id(String zc_id) {
            this.zc_id = zc_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMoney() {
            return convertStringToInteger(money, 0);
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Gives the display form of the limit. When conversion yields -1 it returns 无限, and
         * because -1 is also the fallback passed in, any input that falls back shows 无限 too.
         * Otherwise it returns the raw string unchanged, so "20" gives "20" here while
         * getTotalNumber gives 20.
         */
        public String getTotal_number() {

            if (convertStringToInteger(total_number, -1) == -1) {
                return "无限";
            } else {
                return total_number;
            }
        }

        public int getTotalNumber() {
            return convertStringToInteger(total_number, -1);
        }

        public void setTotal_number(String total_number) {
            this.total_number = total_number;
        }

        public String getM_desc() {
            return m_desc;
        }

        public void setM_desc(String m_desc) {
            this.m_desc = m_desc;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

}
