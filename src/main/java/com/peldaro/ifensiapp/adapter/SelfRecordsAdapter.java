/*
 * Renders coin record rows, each with a timestamp, a type label and a signed coin amount whose
 * sign and colour depend on g_id. Type 1 shows as a green gain, and types 2 to 5 show as red
 * spends. Types 2 and 3 also wrap gname in a coloured "purchase" HTML label.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.graphics.Color;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.SelfRecords;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

public class SelfRecordsAdapter extends IFBaseRecyclerAdapter<SelfRecords.SelfRecord> {

    public SelfRecordsAdapter(Context context, List<SelfRecords.SelfRecord> datas) {
        super(context, datas, R.layout.item_self_records);
    }

    @Override
    public void convert(IFRecyViewHolder holder, SelfRecords.SelfRecord t, int position) {
        // addtime holds seconds, and multiplying by 1000L turns it into milliseconds in long
        // arithmetic. For example, 1500000000 becomes 1500000000000.
        holder.setText(R.id.tv_item_time, DateUtils.formatTimeToString(t.addtime * 1000l, "yyyy.MM.dd HH:mm:ss"));
        // A g_id outside 1 to 5 matches no case, so the type, count and count colour are not set
        // for that row.
        switch (t.g_id) {
            case 1:
                holder.setText(R.id.tv_item_type, t.gname);
                holder.setText(R.id.tv_item_count, "+" + t.fensicoin);
                holder.setTextColor(R.id.tv_item_count, Color.rgb(66, 210, 187));
                break;
            case 2:
            case 3:
                holder.setHtmlText(R.id.tv_item_type, "购买<font color='#41D2BB'>" + t.gname + "</font>");
                holder.setText(R.id.tv_item_count, "-" + t.fensicoin);
                holder.setTextColor(R.id.tv_item_count, Color.rgb(207, 22, 69));
                break;
            case 4:
            case 5:
                holder.setText(R.id.tv_item_type, t.gname);
                holder.setText(R.id.tv_item_count, "-" + t.fensicoin);
                holder.setTextColor(R.id.tv_item_count, Color.rgb(207, 22, 69));
                break;
        }
    }
}
