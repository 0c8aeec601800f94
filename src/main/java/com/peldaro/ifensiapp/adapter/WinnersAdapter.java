/*
 * Shows winner rows with a place number, nickname, avatar and floor number, and pads single-digit
 * numbers to two digits.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.WinnerResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class WinnersAdapter extends IFBaseAdapter<WinnerResult.Winner> {

    private DisplayImageOptions options;

    public WinnersAdapter(Context ct, List<WinnerResult.Winner> list) {
        super(ct, list, R.layout.item_winners);
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, WinnerResult.Winner winner) {
        int numb = holder.getPosition() + 1;
        // The place is position + 1. For example, position 4 shows "05" and position 11 shows
        // "12".
        if (numb < 10) {
            holder.setText(R.id.tv_members_item_num, String.format("%1$02d", numb));
        } else {
            holder.setText(R.id.tv_members_item_num, Integer.toString(numb));
        }
        holder.setText(R.id.tv_members_item_name, winner.nick)
                .setImageUrl(R.id.iv_members_item_headface, winner.headface, options);
        try {
            // A null or non-numeric floor throws, and the catch shows "00". For example, "7" shows
            // "07".
            int i = Integer.parseInt(winner.floor);
            if (i < 10) {
                holder.setText(R.id.tv_members_item_floor, String.format("%1$02d", i));
            } else {
                holder.setText(R.id.tv_members_item_floor, Integer.toString(i));
            }
        } catch (Exception e) {
            holder.setText(R.id.tv_members_item_floor, "00");
        }
    }
}
