/*
 * Binds each winner to a ranked list row that shows a two-digit rank from the position, the name,
 * the avatar and a floor number, and always hides the score field.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.WinnerResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class WinnerListAdapter extends IFBaseAdapter<WinnerResult.Winner> {
    private DisplayImageOptions options;

    public WinnerListAdapter(Context ct, List<WinnerResult.Winner> list) {
        super(ct, list, R.layout.item_fans_wishers);
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, WinnerResult.Winner t) {
        int position = holder.getPosition();

        // Ranks start at 1 and below 10 are zero-padded: position 0 gives "01", and position 11
        // gives "12".
        int numb = (position + 1);
        if (numb < 10) {
            holder.setText(R.id.tv_members_item_num, String.format("%1$02d", numb));
        } else {
            holder.setText(R.id.tv_members_item_num, Integer.toString(numb));
        }

        holder.setText(R.id.tv_members_item_name, t.username)
                .setVisible(R.id.tv_members_item_score, false)
                .setBackgroundRes(R.id.tv_members_item_icon, R.drawable.vw_fans_comment_floor_bg)
                .setImageUrl(R.id.iv_members_item_headface, t.headface, options);
        // floor arrives as a string; a non-numeric or null value is caught and shown as "00", and
        // 7 shows as "07".
        try {
            int floor = Integer.parseInt(t.floor);
            if (floor < 10) {
                holder.setText(R.id.tv_members_item_icon, String.format("%1$02d", floor));
            } else {
                holder.setText(R.id.tv_members_item_icon, Integer.toString(floor));
            }
        } catch (Exception e) {
            holder.setText(R.id.tv_members_item_icon, "00");
        }
    }
}
