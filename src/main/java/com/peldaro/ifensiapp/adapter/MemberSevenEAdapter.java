/*
 * Binds weekly energy contributors to recycler rows, each row showing avatar, level, nickname and
 * the energy that member contributed.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.EnergyResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MemberSevenEAdapter extends IFBaseRecyclerAdapter<EnergyResult.Seven> {

    /**
     * Holds the list reference given to the constructor, the same one passed to the base adapter.
     */
    public List<EnergyResult.Seven> sevenList;

    private DisplayImageOptions options;

    private DisplayImageOptions headoptions;

    public MemberSevenEAdapter(Context context, List<EnergyResult.Seven> datas, int layoutId) {
        super(context, datas, layoutId);
        this.sevenList = datas;
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, EnergyResult.Seven seven, int position) {
        // The nickname goes into the item_tv_level_energy view and the power value goes after the
        // "能量贡献:" label; level 3 shows as "Lv3".
        holder.setImageUrl(R.id.item_riv_headface, seven.headface, headoptions)
                .setText(R.id.item_tv_level, "Lv" + seven.level)
                .setText(R.id.item_tv_level_energy, seven.nick)
                .setText(R.id.item_tv_energy, "能量贡献:" + seven.power);
    }
}
