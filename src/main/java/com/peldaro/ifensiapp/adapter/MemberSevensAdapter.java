/*
 * Binds weekly experience contributors to recycler rows, each row showing avatar, level, nickname
 * and the experience that member contributed.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ExpResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MemberSevensAdapter extends IFBaseRecyclerAdapter<ExpResult.Seven> {

    /**
     * Holds the list reference given to the constructor, the same one passed to the base adapter.
     */
    public List<ExpResult.Seven> sevenList;

    private DisplayImageOptions options;

    private DisplayImageOptions headoptions;

    public MemberSevensAdapter(Context context, List<ExpResult.Seven> datas, int layoutId) {
        super(context, datas, layoutId);
        this.sevenList = datas;
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, ExpResult.Seven seven, int position) {
        // Same row layout as the energy lists, but the last view shows experience after the
        // "经验贡献:" label; level 3 shows as "Lv3".
        holder.setImageUrl(R.id.item_riv_headface, seven.headface, headoptions)
                .setText(R.id.item_tv_level, "Lv" + seven.level)
                .setText(R.id.item_tv_level_energy, seven.nick)
                .setText(R.id.item_tv_energy, "经验贡献:" + seven.experience);
    }
}
