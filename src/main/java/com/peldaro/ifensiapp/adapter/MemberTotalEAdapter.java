/*
 * Binds all-time energy contributors to recycler rows, each row showing avatar, level, nickname
 * and total energy contributed.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.EnergyResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MemberTotalEAdapter extends IFBaseRecyclerAdapter<EnergyResult.Total> {

    private DisplayImageOptions options;

    private DisplayImageOptions headoptions;

    public MemberTotalEAdapter(Context context, List<EnergyResult.Total> datas, int layoutId) {
        super(context, datas, layoutId);
        // Only the headface display options are set, and convert uses them for each avatar.
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, EnergyResult.Total total, int position) {
        // The nickname goes into item_tv_level_energy and power goes after the "能量贡献:" label, so
        // level 7 shows as "Lv7".
        holder.setImageUrl(R.id.item_riv_headface, total.headface, headoptions)
                .setText(R.id.item_tv_level, "Lv" + total.level)
                .setText(R.id.item_tv_level_energy, total.nick)
                .setText(R.id.item_tv_energy, "能量贡献:" + total.power);

    }
}
