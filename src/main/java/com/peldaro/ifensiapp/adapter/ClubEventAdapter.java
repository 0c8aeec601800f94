/*
 * Binds club events into fixed-layout rows with cover, title, location, participant count, start
 * time, a status label styled by its text, a days-left hint and a "new" badge, and opens an event
 * detail screen on tap. The badge and the tap share an InfoConfig key made of "eventnew" plus the
 * event id. Tapping writes to that key, which hides the badge on later binds. The action value
 * given at construction styles the row dividers and is also passed on to the detail screen.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ContData;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventDetailActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ClubEventAdapter extends IFBaseRecyclerAdapter<ContData> {

	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
	private int action;
	/**
	 * Ten dp converted to pixels once, used as the divider's side margins.
	 */
	private int dp10 ;
	public ClubEventAdapter(Context ct, List<ContData> list,int action) {
		super(ct, list, R.layout.item_club_event);
		this.action = action;
		this.dp10 =CommonUtil.dip2px(ct, 10);
	}

	@Override
	public void convert(final IFRecyViewHolder holder, final ContData t, int position) {
		View line = holder.get(R.id.line_act);
		// Dividers are managed only when action is 1: the last row hides its divider and every
		// other row gets 10dp side margins. For other actions the divider is left as the layout
		// defines it.
		if(action==1){
			if( position == getItemCount()-1 ){
				line.setVisibility(View.GONE);
			}else{
				LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) line.getLayoutParams();
				((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin = dp10;
				((LinearLayout.LayoutParams) line.getLayoutParams()).rightMargin = dp10;
				line.setLayoutParams(parmas);
				line.setVisibility(View.VISIBLE);
			}
		}
		// Location starts as "online" and the days hint starts hidden and blank, so a recycled row
		// carries nothing over from its previous event.
		holder.setImageUrl(R.id.riv_club_event_item_icon, t.cover, options)
			  .setText(R.id.tv_club_event_item_name, t.title)
			  .setText(R.id.tv_club_event_item_location, "online")
			  .setText(R.id.tv_club_event_item_num, t.number+"人参加")
			  .setText(R.id.tv_club_event_item_time, DateUtils.formatStringTimeToDate(t.starttime, "MM-dd HH:mm"))
			  .setInVisible(R.id.tv_club_event_item_days, false).setText(R.id.tv_club_event_item_days, "");
	
		ContData.Ext ext = t.ext1;
		if(ext!=null){
			String site = ext.site;
			holder.setText(R.id.tv_club_event_item_location, TextUtils.isEmpty(site)?"online":site);
		}
		String day = t.day;
		holder.setText(R.id.tv_club_event_item_status, day );
		
		if(day.contains("已")){
			holder.setBackgroundRes(R.id.tv_club_event_item_status, R.drawable.bg_club_event_ed);
		}else{
			if(day.contains("中")){
				holder.setBackgroundRes(R.id.tv_club_event_item_status, R.drawable.bg_club_event_willbe);
			}else{
				holder.setBackgroundRes(R.id.tv_club_event_item_status, R.drawable.bg_club_event_ing);
			}
			// endtime and the clock are both in seconds, and integer division drops part days. An
			// end 200000 seconds away gives 2 and shows "2天后结束", while less than a day left gives
			// 0 and the hint stays hidden. A non-numeric endtime is ignored.
			try {
				long end = Long.parseLong(t.endtime);
				long timeInSeconds = System.currentTimeMillis()/1000;
				long d=(end-timeInSeconds)/60/60/24;//剩余天数
				if(d>0){
					holder.setText(R.id.tv_club_event_item_days, d+"天后结束").setInVisible(R.id.tv_club_event_item_days, true);
				}
			} catch (Exception e) {}
		}
		
		
		try {
			long create = Long.parseLong(t.createtime);
			long timeInSeconds = System.currentTimeMillis()/1000;
			// The badge shows only for events created within the last 86400 seconds whose key has
			// no stored value; a createtime that fails to parse hides it.
			if (timeInSeconds - create <=60*60*24){
				if(TextUtils.isEmpty(InfoConfig.getData(mContext, "eventnew"+t.id, ""))){
					holder.setVisible(R.id.iv_club_event_item_new, true);
				}else{
					holder.setVisible(R.id.iv_club_event_item_new, false);
				}
			}else{
				holder.setVisible(R.id.iv_club_event_item_new, false);
			}
		} catch (Exception e) {
			holder.setVisible(R.id.iv_club_event_item_new, false);
		}

		
		// The item is stored on the row view under a resource id used purely as a tag key, and the
		// click listener reads it back from there.
		holder.getConvertView().setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContData contData = (ContData)v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
				InfoConfig.setData(mContext, "eventnew"+contData.id, "0");
				Intent mIntent = new Intent();
				// Type "1" opens FansRobEventDetailActivity; any other type opens
				// FansNormalEventDetailActivity.
				if(contData.type.equals("1")){
					mIntent.setClass(mContext, FansRobEventDetailActivity.class);
				}else{
					mIntent.setClass(mContext, FansNormalEventDetailActivity.class);
				}
				holder.setVisible(R.id.iv_club_event_item_new, false);
				mIntent.putExtra("groupid", contData.groupid);
				mIntent.putExtra("activityid", contData.id);
				mIntent.putExtra("action", action);
				mContext.startActivity(mIntent);
			}
		});	  
	}
}
