/*
 * Binds live-stream cards in a RecyclerView: start time, title, cover image, host name and avatar,
 * status badges and a "new" marker. Tapping the host area opens the host's page from its unique_id
 * tag. Tapping the card clears the new marker, records that in InfoConfig and opens
 * LiveRoomActivity with the live id. An entry animation plays for rows bound after resetData, but
 * only once setLoadAnim(true) has been called.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

public class LiveListAdapter extends IFBaseRecyclerAdapter<JsonLiveBean> implements View.OnClickListener {
	// 动画
	private int lastAnimatedPosition = -1;
	private boolean isResetData = false;
	private LinearInterpolator linearInterpolator;
	private boolean isLoadAnim = false;

	public LiveListAdapter(Context context, List<JsonLiveBean> lives) {
		super(context, lives, R.layout.item_live);
		this.mDatas = lives;
		linearInterpolator = new LinearInterpolator();
	}

	@Override
	// 重写
	public void resetData(List<JsonLiveBean> list) {
		this.isResetData = true;
		this.lastAnimatedPosition = -1;
		// The animation state is reset before super.resetData, so rows bound for the new list
		// already see it.
		super.resetData(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_broader:
				ItemOpenContext.getInstance().intentToUserPage(mContext, v.getTag());
				break;
		}
	}

	@Override
	public void convert(final IFRecyViewHolder holder, JsonLiveBean bean, final int position) {
		// 加载动画
		runEnterAnimation(holder.getConvertView(), position);

		// iv_small_status is made visible on every bind because the live case below hides it, and
		// recycled cards would otherwise keep it hidden.
		holder.setBoldHtmlText(R.id.tv_broader_time, "时间:" + DateUtils.getLiveTime(bean.starttime)).setVisible(R.id.iv_small_status, true)
				.setBoldText(R.id.tv_live_name, bean.title).setImageUrl(R.id.iv_bg, bean.image, R.drawable.default_ad_ins)
				.setOnClickListener(R.id.rl_broader, this);

		BroaderInfo user = bean.bz_info;
		// Without host info the card clears the name, tag and avatar, and removes the click
		// listener set by the chain above, so a tap on the host area does nothing.
		if (user != null)
			holder.setBoldText(R.id.tv_broader_name, user.nick).setTag(R.id.rl_broader, user.unique_id)
					.setGlideImageHeaderUrl(R.id.iv_broader_headface, user.headface, R.drawable.head2);
		else
			holder.setBoldText(R.id.tv_broader_name, "").setTag(R.id.rl_broader, (Object) null)
					.setGlideImageHeaderUrl(R.id.iv_broader_headface, null, R.drawable.head2)
					.setOnClickListener(R.id.rl_broader, (View.OnClickListener) null);

		// Status 3 shows the replay badge, 1 and -3 the preview badge, and 2 the live badge with
		// the small badge hidden; other values leave both images unchanged.
		switch (bean.getStatus()) {
			case 3: // 重播
				holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_live_review);
				break;
			case -3:
			case 1: // 预告
				holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_live_advance);
				break;
			case 2: // 直播
				holder.setVisible(R.id.iv_status, true)
						.setImageResource(R.id.iv_status, R.drawable.ic_status_living)
						.setVisible(R.id.iv_small_status, false);
				break;
		}

		if (bean.isnew(mContext)) {
			holder.setVisible(R.id.iv_live_new, true);
		} else {
			holder.setVisible(R.id.iv_live_new, false);
		}

		View view = holder.getConvertView();
		// The live id is stored under a keyed tag on the card, so the click listener reads the id
		// of the bean bound last.
		view.setTag(R.drawable.ic_launcher, bean.liveid);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag(R.drawable.ic_launcher);
				// Only a visible new marker is cleared and persisted as "0" under "livenew" plus
				// the id.
				if (holder.get(R.id.iv_live_new).getVisibility() == View.VISIBLE) {
					holder.setVisible(R.id.iv_live_new, false);
					InfoConfig.setData(mContext, "livenew" + id, "0");
				}
				Intent intent = new Intent(mContext, LiveRoomActivity.class);
				intent.putExtra("liveid", id);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 动画
	 **/
	private void runEnterAnimation(View view, int position) {
		// Each position animates at most once until the next resetData, and only when isResetData
		// and isLoadAnim are both true. For example, position 10 starts 80px lower at alpha 0.7,
		// waits 50ms, then slides up over 160ms.
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			if (isResetData && isLoadAnim) {
				view.setTranslationY(80);
				view.setAlpha(0.7f);
				view.animate().translationY(0).alpha(1.0f)
						.setStartDelay(position * 5)
						.setInterpolator(linearInterpolator)
						.setDuration(160).start();
			}
		}
	}

	public void setLoadAnim(boolean isLoadAnim) {
		this.isLoadAnim = isLoadAnim;
	}

}
