/*
 * Models a goods catalogue by giving TBaseBean the Data class as its type argument. Data holds two
 * lists of the same Goodslist type: goodslist and notbegin.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonGoods extends TBaseBean<JsonGoods.Data> {

    public static class Data {
        public List<Goodslist> goodslist;
        public List<Goodslist> notbegin;
    }

    /**
     * Public static class, also reused by JsonGoodsRecord. Every field, including the times and
     * the stock count, is a raw string.
     */
    public static class Goodslist {
        public String endtime;      //兑换结束时间
        public String number;       //库存
        public String fensicoin;    //耗费元宝
        public String g_id;         //商品id
        public String image;        //商品图片
        public String starttime;    //兑换开始时间
        public String exchangetime; //已兑换次数
        public String goods;        //商品名称
        public String is_virtual;   //商品是否是虚拟商品 0:不是 1:是
        public String status;       //兑换状态
    }
}
