/*
 * Binds each gift cell with its image, name and coin price, and highlights a gift whose isSelected
 * is true with a green background and the combo tip.
 */
package com.peldaro.ifensiapp.adapter;

import android.support.v4.app.FragmentActivity;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveGift;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftActivity;

import java.util.List;

public class LiveGiftGridAdapter extends IFBaseAdapter<JsonLiveGift> {
    private LiveGiftActivity mActivity;

    public LiveGiftGridAdapter(FragmentActivity activity, List<JsonLiveGift> datas) {
        super(activity, datas, R.layout.item_gv_gift);
        // The activity must be a LiveGiftActivity, or this cast throws ClassCastException.
        this.mActivity = (LiveGiftActivity) activity;
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonLiveGift bean) {
        holder.setImageUrl(R.id.riv_gift, bean.prop_img, R.drawable.default_img).setText(R.id.tv_name, bean.gname)
                .setText(R.id.tv_coin, bean.fensicoin).setVisible(R.id.tv_combo_tips, false).setVisible(R.id.tv_status, false);
        if (bean.isSelected) {
            holder.setVisible(R.id.tv_combo_tips, true).setBackgroundRes(R.id.rl_bg, R.drawable.ic_live_gift_green_bg);
        } else {
            // Unselected cells clear the background so a recycled cell does not keep an earlier
            // highlight.
            holder.getView(R.id.rl_bg).setBackground(null);
        }
    }
}
