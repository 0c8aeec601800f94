/*
 * Lists red-packet grab results with grab time, nickname, avatar and amount suffixed with " 元". At
 * most five rows are shown. The row belonging to the current user is drawn in hb_color, and every
 * other row in white.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.graphics.Color;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HbAdapter extends IFBaseRecyclerAdapter<JsonHb>{

    private DisplayImageOptions options;
    private String userid;

    public HbAdapter(Context context, List<JsonHb> datas) {
        super(context, datas, R.layout.item_hb_result);
        options = DisplayOptionsUtil.getHeadfaceOptions();
        // The current user id is read once, so later account changes are not seen by an existing
        // adapter.
        userid = new UserInfo(context).getId();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Caps the list at five rows, e.g. 8 results show 5 and 3 results show 3.
        if (count>5)count=5;
        return count;
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonHb jsonHb, int position) {
        holder.setText(R.id.tv_time, jsonHb.getGrabbed_time())
                .setText(R.id.tv_name, jsonHb.getUser_nickname())
                .setImageUrl(R.id.riv_headface, jsonHb.getUser_face(), options)
                .setText(R.id.tv_money, jsonHb.getGrabbed_money() + " 元");
        // Both branches set all three colors, so a row never keeps the highlight from an earlier
        // binding.
        if (userid.equals(jsonHb.getUser_id())){
            holder.setTextColorRes(R.id.tv_time, R.color.hb_color)
                    .setTextColorRes(R.id.tv_name, R.color.hb_color)
                    .setTextColorRes(R.id.tv_money, R.color.hb_color);
        } else {
            holder.setTextColor(R.id.tv_time, Color.WHITE)
                    .setTextColor(R.id.tv_name, Color.WHITE)
                    .setTextColor(R.id.tv_money, Color.WHITE);
        }
    }
}
