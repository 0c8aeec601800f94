/*
 * Lists exchange records by reusing JsonGoods.Goodslist as the element type of data.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonGoodsRecord extends BaseBean {
    public List<JsonGoods.Goodslist> data;
}
