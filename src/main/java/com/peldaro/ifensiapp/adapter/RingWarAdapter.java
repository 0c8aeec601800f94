/*
 * Fills campaign list rows from RingWarResult.RingWar items in the item_campaign layout: member
 * avatar, cover image, nick, time and title, then a state icon and time colour chosen from the
 * item's state string. Tapping a row starts JihadActivity with that item's id.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.RingWarResult;
import com.peldaro.ifensiapp.ui.campaign.jihad.JihadActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 
 * 战圈模块  列表
 */
public class RingWarAdapter extends IFBaseRecyclerAdapter<RingWarResult.RingWar> {


	// 图片加载显示参数
	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

	public RingWarAdapter(Context ct, List<RingWarResult.RingWar> list) {
		super(ct, list, R.layout.item_campaign);

	}

	@Override
	public void convert(IFRecyViewHolder holder, RingWarResult.RingWar ringWar, int position) {

			holder.setImageUrl(R.id.riv_club_event_item_icon_new, ringWar.getMember_info().headface, options)
					.setImageUrl(R.id.riv_club_event_item_cover, ringWar.cover_image, options)
					.setText(R.id.tv_club_event_item_name_new, ringWar.getMember_info().nick)
					.setText(R.id.tv_club_event_item_time_new, ringWar.getTime())
					.setText(R.id.tv_club_event_item_title_new, ringWar.title);

			// Defaults to 0, so an empty, null or non-numeric state is shown like state "0", e.g.
			// "abc" fails to parse and takes case 0.
			int status = 0;
			String status_str = ringWar.state;
			if (!TextUtils.isEmpty(status_str)) {
			   try {
				   status = Integer.parseInt(status_str);
			   } catch (Exception e) {
			       e.printStackTrace();
			   }
			}
			// Made visible on every bind because the default branch hides it and holders are
			// recycled.
			holder.setVisible(R.id.iv_club_event_item_state, true);
			switch (status) {
				case 0:// 未开始
					holder.setTextColorRes(R.id.tv_club_event_item_time_new, R.color.live_yellow)
							.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_wks);
					break;
				case 1:// 进行中
					holder.setTextColorRes(R.id.tv_club_event_item_time_new, R.color.app_color)
							.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_jxz);
					break;
				case 2:// 已结束
					holder.setTextColorRes(R.id.tv_club_event_item_time_new, R.color.main_red)
							.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_yjs);
					break;
				default:
					// Any other number, e.g. 3, hides the state icon, logs the value and leaves
					// the time colour unchanged.
					holder.setVisible(R.id.iv_club_event_item_state,false);
					Logger.d("exception campaign status! " + status);
					break;
			}

			View convertView = holder.getConvertView();
			// The item is stored on the row, so the listener reads the row's current item at tap
			// time.
			convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, ringWar);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RingWarResult.RingWar war = (RingWarResult.RingWar) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
					Intent mIntent = new Intent(mContext, JihadActivity.class);
					// JihadActivity receives club_from 4 and the item's id as activityid.
					mIntent.putExtra("club_from", 4);
					mIntent.putExtra("activityid", war.id);
					mContext.startActivity(mIntent);
				}
			});

	}

}
