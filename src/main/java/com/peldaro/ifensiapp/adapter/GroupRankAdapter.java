/*
 * Lays out ranked fan groups, each row showing a score text, a name and a cover image. The
 * constructor computes one logo height from AppContext.width, and convert applies it to every
 * row's logo container before filling the text and image.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.FansResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * GroupRankAdapter: 圈子热度排名
 */
public class GroupRankAdapter extends IFBaseRecyclerAdapter<FansResult.FansList> {
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    /**
     * Shared logo height in pixels, 1.25 times AppContext.width; e.g. a width of 720 gives 900.
     */
    private int height = 0;

    public GroupRankAdapter(Context context, List<FansResult.FansList> datas) {
        super(context, datas, R.layout.item_group_rank);
        //粉丝团头像比例1：0.8
        height = (int) (AppContext.width * 1.25);
    }

    @Override
    public void convert(IFRecyViewHolder holder, FansResult.FansList fansList, int position) {
        //headerView
        ViewGroup.LayoutParams params = holder.getLayoutParams(R.id.rl_rank_logo);
        // The height is set on every bind so that each row's logo container gets the same height.
        params.height = height;
        holder.setLayoutParams(R.id.rl_rank_logo, params);
        //数值内容
        holder.setText(R.id.tv_rank_score, fansList.info)
                .setText(R.id.tv_rank_name, fansList.name)
                .setImageUrl(R.id.iv_rank_logo, fansList.bgcover, options);
    }
}
