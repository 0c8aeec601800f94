/*
 * Fills rows of a live ranking list from JsonLiveRank items, each in the item_phone_live_rank
 * layout, with a row's index in the list serving as its rank. The isNoGift flag, changed through
 * notifyNoGift, shows or hides the prize area on every row together.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 直播排行榜的adapter
 *
 */
public class PhoneLIveImageListAdapter extends IFBaseRecyclerAdapter<JsonLiveRank> {

	private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptionsbylist();
	private boolean isNoGift = false;//是否存在礼物

    public PhoneLIveImageListAdapter(Context mContext, List<JsonLiveRank> data) {
        super(mContext, data, R.layout.item_phone_live_rank);
    }

    public void setData(List<JsonLiveRank> data) {
        resetData(data);
    }

    /**
     * All rows are redrawn because the flag applies to each of them.
     */
    public void notifyNoGift(boolean isNoGift){
    	this.isNoGift = isNoGift;
    	notifyDataSetChanged();
    }

    @Override
	public void convert(IFRecyViewHolder holder, JsonLiveRank t, int position) {

        //头像
        String imageurl = t.headface;
        String memberId = t.memberid;
        // An empty memberid or "0" marks an unfilled slot: the default picture replaces headface,
        // and below the charm shows dashes.
        if (TextUtils.isEmpty(memberId)||memberId.equals("0")){
        	holder.setImageResource(R.id.itme_live_iv_header, R.drawable.ic_default_phone_rank);
		}else {
        	holder.setImageUrl(R.id.itme_live_iv_header, imageurl, options);
		}

        //用户名
        String userName = t.username;
        if (TextUtils.isEmpty(userName)){
        	holder.setText(R.id.itme_live_tv_name, "虚位以待");
		}else {
			holder.setText(R.id.itme_live_tv_name, t.username);
		}

		//魅力值
		String level = t.memberid;
		if (TextUtils.isEmpty(level)||level.equals("0")){
			holder.setText(R.id.itme_live_tv_charm, "------");
		}else {
			holder.setText(R.id.itme_live_tv_charm, String.valueOf(t.charm));
		}

		if (isNoGift){
			holder.setVisible(R.id.ll_prize,false);
		}else {
			holder.setVisible(R.id.ll_prize,true);
			holder.setText(R.id.itme_live_tv_prize, t.award);
		}

		// Hidden first because holders are recycled; only the default branch shows it again.
		holder.setVisible(R.id.itme_live_tv_rank_num, false);
        //排名
		switch (position) {
		case 0:
			holder.setImageResource(R.id.itme_live_iv_rank, R.drawable.rank_one);
			break;
		case 1:
			holder.setImageResource(R.id.itme_live_iv_rank, R.drawable.rank_two);
			break;
		case 2:
			holder.setImageResource(R.id.itme_live_iv_rank, R.drawable.rank_three);
			break;
		default:
			holder.setImageResource(R.id.itme_live_iv_rank, R.drawable.rank_default);
			holder.setVisible(R.id.itme_live_tv_rank_num, true);
			holder.setText(R.id.itme_live_tv_rank_num, position+1+"");
			break;
		}
		
	}

}
