/*
 * Lists the rankings from the fourth entry onward. Count, item ids and items are all offset by 3,
 * so list position 0 maps to mDatas index 3. Each row shows the name, avatar, charm and rank
 * number. A tap opens BroaderInfoActivity with the star's id as "memberid".
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonStar;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class WhatRankAdapter extends IFBaseAdapter<JsonStar> {


    private DisplayImageOptions options;
    private DisplayImageOptions tagOptions;

    public WhatRankAdapter(Context context, List<JsonStar> datas) {
        super(context, datas, R.layout.item_what_rank);
        options = DisplayOptionsUtil.getHeadfaceOptions();
        tagOptions = DisplayOptionsUtil.getHeadfaceOptionsbylist();
    }


    // 前三名不在列表中显示
    @Override
    public int getCount() {
        // With fewer than three entries the count is 0, not negative. For example, 10 entries give
        // 7 rows and 2 entries give 0.
        return mDatas.size() >= 3 ? mDatas.size() - 3 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id uses the same offset of 3, so it equals the item's index in mDatas.
        return position + 3;
    }


    @Override
    public JsonStar getItem(int position) {
        // This must keep the same offset as getCount, or the last rows would go past the end of
        // mDatas.
        return mDatas.get(position + 3);
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonStar t) {

        holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_item_rank)
                .setText(R.id.tv_name, t.getCname())
                .setImageUrl(R.id.riv_headface, t.getImg1_1(), options, tagOptions)
                .setText(R.id.tv_hot, t.getCharm())
                .setText(R.id.tv_rank, String.valueOf(t.getNo()));

        View view = holder.getConvertView();
        view.setTag(R.drawable.ic_launcher, t);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                intent.putExtra("memberid", ((JsonStar) v.getTag(R.drawable.ic_launcher)).getStarid());
                mContext.startActivity(intent);

            }
        });
    }
}
