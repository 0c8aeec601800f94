/*
 * Holds two lists of the same JsonVipItem type, vip_list and free_list.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonVipList extends BaseBean {
    public List<JsonVipItem> vip_list;
    public List<JsonVipItem> free_list;

    /**
     * Inner (non-static) class, so each item is tied to an enclosing JsonVipList instance. All its
     * values are strings.
     */
    public class JsonVipItem {
        public String id;
        /**
         * vip类型
         * （页面提示“是否激活价值xx天的VIP”）
         */
        public String time;
        /**
         * 点击激活按钮时，弹框提示“激活假爱消耗xxx钻石还是xxx元宝”
         */
        public String money;
        /**
         * 点击激活按钮时，弹框提示“激活假爱消耗xxx钻石还是xxx元宝”
         */
        public String price;
    }
}
