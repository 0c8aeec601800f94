package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The recharge offers of the live room.
 */
public class JsonLivePurchase extends BaseBean {

    public List<JsonItemPurchase> pay_list;

    /**
     * An offer: its price, the goods it gives (content), isvip 1 for member offers; select marks
     * the chosen one.
     */
    public static class JsonItemPurchase extends BaseBean {
        private String id;
        private String money;
        private String isvip;
        private List<String> content;
        private boolean select;

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public int getIsvip() {
            return convertStringToInteger(isvip, 0);
        }

        public List<String> getContent() {
            return content;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
