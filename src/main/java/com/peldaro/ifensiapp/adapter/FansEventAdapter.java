/*
 * Binds the fans group's events into rows. When state is 1 it switches the rows into a manage mode
 * that slides the content aside and shows stick and close buttons, which call back into the owning
 * FansEventFragment. Tapping a row marks the event seen under the InfoConfig key "eventnew" plus
 * its id. It then opens a detail screen chosen by event type, passing the group id from
 * ConstantValues and the current state. The same key hides the "new" badge, which otherwise shows
 * for events created within the last day. state is a public field read on every bind and on every
 * tap.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ContData;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.fans.FansEventFragment;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventDetailActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 活动列表
 * 
 */
public class FansEventAdapter extends IFBaseAdapter<ContData> {

	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
	
	private FansEventFragment fragment;
	public int state = 0 ;

	/**
	 * A single animation instance is shared by all rows. It moves the content 60dp to the right
	 * over 100 ms, and fill-after keeps it there once finished.
	 */
	private TranslateAnimation animationGo;
	
	public FansEventAdapter(Context ct, List<ContData> list,FansEventFragment fragment) {
		super(ct, list, R.layout.vw_item_fans_event);
		this.fragment = fragment;
		animationGo = new TranslateAnimation(CommonUtil.dip2px(ct, 0), CommonUtil.dip2px(ct, 60), 0 , 0);
		animationGo.setInterpolator(new LinearInterpolator());
		animationGo.setDuration(100);
		animationGo.setFillAfter(true);
	}
	 
	@Override
	public void convert(final IFRecyViewHolder holder, final ContData t) {
		holder.setOnClickListener(R.id.tv_fans_event_item_stick, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's tag holds the text color set in manage mode. Color.WHITE as an int
				// is -1, so only buttons drawn white act on a tap.
				if( ((int)v.getTag())==-1 ){//当前可以点击
					fragment.stickEvent(1, t.id);
				}
			}
		});
		holder.setOnClickListener(R.id.tv_fans_event_item_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( ((int)v.getTag())==-1 ){//当前可以点击
					fragment.closeEvent(t.id);
				}
			}
		});
		holder.getConvertView().setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContData contData = (ContData)v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
				InfoConfig.setData(mContext, "eventnew"+contData.id, "0");
				Intent mIntent = new Intent();
				if(contData.type.equals("1")){
					mIntent.setClass(mContext, FansRobEventDetailActivity.class);
				}else{
					mIntent.setClass(mContext, FansNormalEventDetailActivity.class);
				}
				holder.setVisible(R.id.iv_fans_event_item_new, false);
				mIntent.putExtra("groupid", ConstantValues.GROUPID);
				mIntent.putExtra("activityid", contData.id);
				mIntent.putExtra("state", state);
				mContext.startActivity(mIntent);
			}
		});	  
		
		
		View contentView = holder.getView(R.id.rl_fans_event_item_content);
		// Leaving manage mode clears the slide and resets isAnimation, so the row slides again the
		// next time manage mode starts.
		if(state==0){//正常
			holder.setVisible(R.id.ll_fans_event_item_manage, false);
			contentView.clearAnimation();
			t.isAnimation=false;
		}else if(state==1){//管理
			
			int colorInt = Color.parseColor("#ff929292");
			
			holder.setTextColor(R.id.tv_fans_event_item_stick,colorInt)
			  .setTextColor(R.id.tv_fans_event_item_close,colorInt);
			
			String memberid = t.memberid;
			// The buttons stay gray and inactive when memberid is "1" or the day text contains
			// "已"; otherwise they turn white and become tappable.
			if((TextUtils.isEmpty(memberid) || !memberid.equals("1")) && !t.day.contains("已")) {
				
				colorInt = Color.WHITE;
				
				holder.setTextColor(R.id.tv_fans_event_item_stick, Color.WHITE)
				  .setTextColor(R.id.tv_fans_event_item_close, Color.WHITE);
			}
			holder.setTag(R.id.tv_fans_event_item_stick,colorInt)
			.setTag(R.id.tv_fans_event_item_close,colorInt);
			
			  
			// isAnimation is kept on the item, so each row slides once per manage session instead
			// of on every rebind.
			if(!t.isAnimation){
				contentView.startAnimation(animationGo);
				t.isAnimation=true;
			}
			
			holder.setVisible(R.id.ll_fans_event_item_manage, true);
		}
		
		// A null or empty picture list shows the placeholder drawable; otherwise only the first
		// picture's url is loaded.
		if(t.picture==null||t.picture.size()==0){
			holder.setImageResource(R.id.riv_fans_event_item_icon,R.drawable.zhanweitu);
		}else{
			holder.setImageUrl(R.id.riv_fans_event_item_icon, t.picture.get(0).url, options);
		}
		
		holder.setText(R.id.tv_fans_event_item_name, t.title)
		.setText(R.id.tv_fans_event_item_location, "online");
		ContData.Ext ext = t.ext1;
		if(ext!=null){
			String site = ext.site;
			holder.setText(R.id.tv_fans_event_item_location, TextUtils.isEmpty(site)?"online":site);
		}
		holder.setText(R.id.tv_fans_event_item_num, t.number+"人参加")
		.setText(R.id.tv_fans_event_item_time, DateUtils.formatStringTimeToDate(t.starttime, "yyyy-MM-dd HH:mm"))
		.setText(R.id.tv_fans_event_item_status, t.day);
		
		
		try {
			long create = Long.parseLong(t.createtime);
			long timeInSeconds = System.currentTimeMillis()/1000;
			if (timeInSeconds - create <=60*60*24){
				if(TextUtils.isEmpty(InfoConfig.getData(mContext, "eventnew"+t.id, ""))){
					holder.setVisible(R.id.iv_fans_event_item_new, true);
				}else{
					holder.setVisible(R.id.iv_fans_event_item_new, false);
				}
			}else{
				holder.setVisible(R.id.iv_fans_event_item_new, false);
			}
		} catch (Exception e) {
			holder.setVisible(R.id.iv_fans_event_item_new, false);
		}
	}
}
