/*
 * Binds a star ranking list to a two-column grid, where each adapter item is a list holding one or
 * two stars. convert sizes both cells from the screen width and fills each cell with the star's
 * rank, name, heat and 4:3 image. Tapping an image opens StarNewsActivity with that star's id and
 * image url as extras.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StarListAdapter extends IFBaseAdapter<List<JsonNewsCommon.Stars>> {
	/**
	 * Cells are half the screen wide and 3/8 of it tall, using integer division: a 1000px screen
	 * gives 1000/8*3 = 375 high and 500 wide.
	 */
	private int height = AppContext.width / 8 * 3;

	private int width = AppContext.width / 2;
	private DisplayImageOptions options;

	@SuppressWarnings("static-access")
	public StarListAdapter(Context context,
			List<List<JsonNewsCommon.Stars>> listItems) {
		super(context, listItems, R.layout.item_starlist);
		options = DisplayOptionsUtil.getDefaultOptions();
	}

	@Override
	public void convert(IFRecyViewHolder holder, List<JsonNewsCommon.Stars> t) {
		// The same params object is applied to both cells, so they always share one size.
		ViewGroup.LayoutParams mParams = holder.getView(R.id.rl_1).getLayoutParams();
		mParams.height = height;
		mParams.width = width;
		holder.setLayoutParams(R.id.rl_1, mParams).setLayoutParams(R.id.rl_2,
				mParams);
		// Each row is a pair: index 0 fills the left cell and index 1 the right. A row of one star
		// hides the right cell.
		JsonNewsCommon.Stars stars = t.get(0), starss = t.get(t.size() - 1);
		// INVISIBLE rather than GONE keeps the right cell's space, so a lone star stays in the
		// left column. For one star, starss is the same element as stars, so the hidden cell is
		// filled with the left star's data.
		holder.getView(R.id.rl_2).setVisibility(t.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		holder.setText(R.id.tv_1_no, "第" + stars.no + "名")
				.setText(R.id.tv_2_no, "第" + starss.no + "名")
				.setText(R.id.tv_1_name, stars.cname)
				.setText(R.id.tv_1_hot, stars.heat)
				.setText(R.id.tv_2_name, starss.cname)
				.setText(R.id.tv_2_hot, starss.heat)
				.setImageUrl(R.id.iv_1, stars.img4_3, options)
				.setImageUrl(R.id.iv_2, starss.img4_3, options)
				.setTag(R.id.iv_1, t).setTag(R.id.iv_2, t)
				.setOnClickListener(R.id.iv_2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<JsonNewsCommon.Stars> starss = (List<JsonNewsCommon.Stars>) v
								.getTag();
						Intent intent = new Intent(StarListAdapter.this.mContext, StarNewsActivity.class);
						intent.putExtra("starid", starss.get(1).starid);
						intent.putExtra("imgurl", starss.get(1).img4_3);
						((IFBaseActivity) mContext).openActivity(StarNewsActivity.class, intent);
					}
				})
				.setOnClickListener(R.id.iv_1, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<JsonNewsCommon.Stars> starss = (List<JsonNewsCommon.Stars>) v
								.getTag();
						Intent intent = new Intent(StarListAdapter.this.mContext, StarNewsActivity.class);
						intent.putExtra("starid", starss.get(0).starid);
						intent.putExtra("imgurl", starss.get(0).img4_3);
						((IFBaseActivity) mContext).openActivity(StarNewsActivity.class, intent);
					}
				});
	}
}
