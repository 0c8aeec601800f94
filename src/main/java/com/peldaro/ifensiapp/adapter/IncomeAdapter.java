/*
 * Binds a list of strings to income rows through the base adapter, writing the title, time and
 * money text views and the money text color of each row.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;

import java.util.List;

/**
 * IncomeAdapter: 收入记录
 */

public class IncomeAdapter extends IFBaseAdapter<String> {

    public IncomeAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_income);
    }

    @Override
    public void convert(IFRecyViewHolder holder, String s) {
        holder.setText(R.id.tv_income_title, "")
                .setText(R.id.tv_income_time, "")
                .setText(R.id.tv_income_money, "")
                .setTextColor(R.id.tv_income_money,0);
    }
}
