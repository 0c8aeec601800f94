/*
 * Renders coin bill records as rows showing the formatted time, a type label and a signed coin
 * amount. The sign, colour and label format are chosen by the record's g_id.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.SelfRecord;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

public class BillHistoryAdapter extends IFBaseRecyclerAdapter<SelfRecord> {
    int greenColor, redColor;

    public BillHistoryAdapter(Context context, List<SelfRecord> datas) {
        super(context, datas, R.layout.item_bill_history);
        greenColor = context.getResources().getColor(R.color.app_color);
        // Red is a fixed opaque ARGB literal, while green comes from the app_color resource
        // resolved once here.
        redColor = 0xffff0000;
    }

    @Override
    public void convert(IFRecyViewHolder holder, SelfRecord item, int pos) {

        holder.setText(R.id.tv_item_time, DateUtils.formatStringTimeToDate(item.addtime, "yyyy.MM.dd HH:mm:ss"));
        // g_id 1 is a credit shown with a plus sign in the app colour. g_id 2 to 5 and 8 are
        // debits in red, and 2 and 3 also wrap the name in red HTML after a 购买 prefix. Any other
        // g_id leaves the type and amount views unset by this method.
        switch (item.g_id)
        {
            case 1:
                holder.setText(R.id.tv_item_type, item.gname).setText(R.id.tv_item_count, "+" + item.fensicoin).setTextColor(R.id.tv_item_count, greenColor);
                break;
            case 2:
            case 3:
                holder.setHtmlText(R.id.tv_item_type, "购买<font color='#ff0000'>" + item.gname + "</font>");
                holder.setText(R.id.tv_item_count, "-" + item.fensicoin).setTextColor(R.id.tv_item_count, redColor);
                break;
            case 4:
            case 5:
                holder.setText(R.id.tv_item_type, item.gname);
                holder.setText(R.id.tv_item_count, "-" + item.fensicoin).setTextColor(R.id.tv_item_count, redColor);
                break;
            case 8:
                holder.setText(R.id.tv_item_type, item.gname).setText(R.id.tv_item_count, "-" + item.fensicoin).setTextColor(R.id.tv_item_count, redColor);
                break;
        }

    }
}
