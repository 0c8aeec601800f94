/*
 * Binds energy records to rows showing the power amount, the record type text, and the add date.
 * The date is followed by a tab and the add time, reformatted as HH:mm:ss by DateUtils.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.PowerRecordResult;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

public class EnExpenditureAdapter extends IFBaseRecyclerAdapter<PowerRecordResult.Record> {

    public EnExpenditureAdapter(Context context, List<PowerRecordResult.Record> datas,
                                int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(IFRecyViewHolder holder, PowerRecordResult.Record e, int position) {
        holder.setText(R.id.tv_energynum, e.power)
                .setText(R.id.tv_dowhat, e.type);
        holder.setText(R.id.tv_time, e.add_date + "\t" + DateUtils.formatStringTimeToDate(e.add_time, "HH:mm:ss"));
    }
}
