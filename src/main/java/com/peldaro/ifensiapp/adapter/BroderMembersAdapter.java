/*
 * Shows each member as an avatar, with a vip badge when isvip is 1. The adapter itself is the
 * click listener for every avatar, and a click calls the listener given to the constructor with an
 * empty string.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.BroaderNInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BroderMembersAdapter extends IFBaseRecyclerAdapter<BroaderNInfo.Members> implements View.OnClickListener {

    private DisplayImageOptions options;
    /**
     * Callback for avatar taps, set in the constructor and called from onClick.
     */
    IOnClickOkWithParamsListener  iOnClickOkWithParamsListener;

    public BroderMembersAdapter(Context context, List<BroaderNInfo.Members> datas, int layoutId, IOnClickOkWithParamsListener<String> iOnClickOkWithParamsListener) {
        super(context, datas, layoutId);
        this.iOnClickOkWithParamsListener  = iOnClickOkWithParamsListener;
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder helper, BroaderNInfo.Members item, int position) {

        helper.setImageUrl(R.id.iv_head, item.headface, options)
              .setVisible(R.id.iv_vip, item.getIsvip() == 1);

        // 点击头像回调
        helper.setOnClickListener(R.id.iv_head, this);
    }

    @Override
    public void onClick(View view) {
        iOnClickOkWithParamsListener.onClickOk("");
    }
}
