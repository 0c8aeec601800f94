/*
 * Renders goods rows with the money amount, the description, a selection marker shown only for
 * selected items, and the remaining quantity.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonZcGoodsList;

import java.util.List;

public class ZcGoodsAdapter extends IFBaseRecyclerAdapter<JsonZcGoodsList.JsonZcGoods> {


    public ZcGoodsAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_zc_goods);
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonZcGoodsList.JsonZcGoods jsonZcGoods, int position) {
        holder.setText(R.id.item_tv_zc_goods_money, String.valueOf(jsonZcGoods.getMoney()))
                .setText(R.id.item_tv_zc_goods_name, jsonZcGoods.getM_desc())
                .setVisible(R.id.item_rl_zc_select, jsonZcGoods.isSelected());

        int number = jsonZcGoods.getNumber();

        // -1 表示数量不限
        if (number == -1) {
            holder.setText(R.id.item_tv_zc_goods_num, "剩余数量：无限");
        } else {
            holder.setText(R.id.item_tv_zc_goods_num, "剩余数量：" + number);
        }
    }
}
