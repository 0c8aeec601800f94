/*
 * Renders support entries with nickname, avatar, money followed by 元, time as month.day
 * hour:minute, a VIP badge, and the message text.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonZcSupportsList;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ZcSupportsAdapter extends IFBaseRecyclerAdapter<JsonZcSupportsList.JsonZcSupports> {

    /**
     * Loaded once in the constructor and shared by every row's avatar.
     */
    private DisplayImageOptions options;

    public ZcSupportsAdapter(Context context, List<JsonZcSupportsList.JsonZcSupports> datas) {
        super(context, datas, R.layout.item_zc_words);
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonZcSupportsList.JsonZcSupports t, int position) {
        holder.setText(R.id.item_tv_words_name, t.getNick())
                .setImageUrl(R.id.item_riv_words_headface, t.getHeadface(), options)
                .setText(R.id.item_tv_words_money, t.getMoney() + "元")
                .setText(R.id.item_tv_words_time, DateUtils.formatStringTimeToDate(t.getAdd_time(), "MM.dd HH:mm"))
                .setVisible(R.id.item_iv_words_vip, t.getIsvip() == 1)
                .setText(R.id.item_tv_words_content, t.getKey_words());
    }
}
