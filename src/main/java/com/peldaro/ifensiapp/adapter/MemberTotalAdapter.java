/*
 * Binds all-time experience contributors to recycler rows, each row showing avatar, level,
 * nickname and total experience contributed.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ExpResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MemberTotalAdapter extends IFBaseRecyclerAdapter<ExpResult.Total> {

    private DisplayImageOptions options;

    private DisplayImageOptions headoptions;

    public MemberTotalAdapter(Context context, List<ExpResult.Total> datas, int layoutId) {
        super(context, datas, layoutId);
        // Only the headface display options are set, and convert uses them for each avatar.
        headoptions = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, ExpResult.Total total, int position) {
        // The nickname goes into item_tv_level_energy and experience goes after the "经验贡献:" label,
        // so level 7 shows as "Lv7".
        holder.setImageUrl(R.id.item_riv_headface, total.headface, headoptions)
                .setText(R.id.item_tv_level, "Lv" + total.level)
                .setText(R.id.item_tv_level_energy, total.nick)
                .setText(R.id.item_tv_energy, "经验贡献:" + total.experience);

    }
}
