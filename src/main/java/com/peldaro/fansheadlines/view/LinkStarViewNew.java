/*
 * Shows up to four ranked stars as square tiles, each with rank, heat, name and an image, inside
 * an ll block that becomes visible once any tile is shown. initView copies the list into a field,
 * sizes the tiles from the screen width, then fills tiles starting from the highest index. onClick
 * turns the tapped tile's id into an index into that field and opens StarNewsActivity with that
 * star's starid. The Context must be a BaseActivity and its application an AppContext.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.ui.BaseActivity;
import com.peldaro.fansheadlines.ui.StarNewsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkStarViewNew extends LinearLayout implements View.OnClickListener {

	/**
	 * Inflates layout_link_star_new into this view so initView can look up the tiles.
	 */
	public LinkStarViewNew(Context context) {
		super(context);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_star_new, this);
	}



	// 有参构造方法
	public LinkStarViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_star_new, this);
	}

	@Override
	public void onClick(View v) {
		// Only the starid extra differs between tiles; the index is the tile number minus one.
		Intent nextAction = new Intent(context, StarNewsActivity.class);
		switch (v.getId()) {
			case R.id.rl_1:
				nextAction.putExtra("starid", stars.get(0).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			case R.id.rl_2:
				nextAction.putExtra("starid", stars.get(1).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			case R.id.rl_3:
				nextAction.putExtra("starid", stars.get(2).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			case R.id.rl_4:
				nextAction.putExtra("starid", stars.get(3).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			default:
				break;
		}
	}

	public void initView(List<JsonNewsCommon.Stars> stars) {
		// The field keeps the whole list, while the removals below empty the caller's list for any
		// size from one to four.
		this.stars.addAll(stars) ;
		ImageLoader imageLoader = ImageLoader.getInstance();

		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);
		tv_hot_1 = (TextView) findViewById(R.id.tv_hot_1);
		tv_hot_2 = (TextView) findViewById(R.id.tv_hot_2);
		tv_hot_3 = (TextView) findViewById(R.id.tv_hot_3);
		tv_hot_4 = (TextView) findViewById(R.id.tv_hot_4);
		tv_no_1 = (TextView) findViewById(R.id.tv_no_1);
		tv_no_2 = (TextView) findViewById(R.id.tv_no_2);
		tv_no_3 = (TextView) findViewById(R.id.tv_no_3);
		tv_no_4 = (TextView) findViewById(R.id.tv_no_4);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		ll = (LinearLayout) findViewById(R.id.ll);

		// The params of rl_1 are read once, and that single object is given to all four tiles, so
		// any later edit to it affects every tile.
		LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams)rl_1.getLayoutParams() ;
		// The side is (ScreenWidth - dp2px(34)) / 2 with integer division, used for both height
		// and width, which makes each tile square. For example, ScreenWidth 1080 with dp2px
		// returning 102 gives (1080 - 102) / 2 = 489 px.
		_params.height = (((AppContext) context.getApplicationContext()).ScreenWidth - BaseHelper.dp2px(context, 34)) / 2 ;
		_params.width = (((AppContext) context.getApplicationContext()).ScreenWidth - BaseHelper.dp2px(context, 34)) / 2 ;
		rl_1.setLayoutParams(_params);
		rl_2.setLayoutParams(_params);
		rl_3.setLayoutParams(_params);
		rl_4.setLayoutParams(_params);

		// Everything starts GONE, so an empty list shows nothing and shorter lists leave the
		// trailing tiles hidden.
		ll.setVisibility(View.GONE);
		rl_1.setVisibility(View.GONE);
		rl_2.setVisibility(View.GONE);
		rl_3.setVisibility(View.GONE);
		rl_4.setVisibility(View.GONE);
		// This branch leaves ll alone, but after it removes the fourth star the size-three branch
		// runs and shows ll. So ll is visible for any size from one to four.
		if (stars.size() == 4) {
			rl_4.setVisibility(View.VISIBLE);
			tv_no_4.setText("No. " + stars.get(3).no);
			tv_hot_4.setText(stars.get(3).heat);
			tv_name_4.setText(stars.get(3).cname);
			imageLoader.displayImage(stars.get(3).img4_3, iv_4, ((AppContext) context.getApplicationContext()).options);
			stars.remove(3);
		}
		// Each branch fills the tile at the current last index, then removes that star so the next
		// branch matches. A list of more than four shows no tile.
		if (stars.size() == 3) {
			ll.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			tv_no_3.setText("No. " + stars.get(2).no);
			tv_hot_3.setText(stars.get(2).heat);
			tv_name_3.setText(stars.get(2).cname);
			imageLoader.displayImage(stars.get(2).img4_3, iv_3, ((AppContext) context.getApplicationContext()).options);
			stars.remove(2);
		}
		if (stars.size() == 2) {
			ll.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.VISIBLE);
			tv_no_2.setText("No. " + stars.get(1).no);
			tv_hot_2.setText(stars.get(1).heat);
			tv_name_2.setText(stars.get(1).cname);
			imageLoader.displayImage(stars.get(1).img4_3, iv_2, ((AppContext) context.getApplicationContext()).options);
			stars.remove(1);
		}
		if (stars.size() == 1) {
			ll.setVisibility(View.VISIBLE);
			rl_1.setVisibility(View.VISIBLE);
			tv_no_1.setText("No. " + stars.get(0).no);
			tv_hot_1.setText(stars.get(0).heat);
			tv_name_1.setText(stars.get(0).cname);
			imageLoader.displayImage(stars.get(0).img4_3, iv_1, ((AppContext) context.getApplicationContext()).options);
			stars.remove(0);
		}
		// GONE tiles take no taps, so onClick only sees tiles whose index exists in the field.
		setListener();
	}

	private void setListener() {
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
	}

	private List<JsonNewsCommon.Stars>stars = new ArrayList<JsonNewsCommon.Stars>();
	private Context context;
	private LinearLayout ll;
	private RelativeLayout rl_1, rl_2, rl_3,rl_4;
	private TextView tv_name_1, tv_hot_1,tv_no_1;
	private TextView tv_name_2, tv_hot_2,tv_no_2;
	private TextView tv_name_3, tv_hot_3,tv_no_3;
	private TextView tv_name_4, tv_hot_4,tv_no_4;
	private ImageView iv_1,iv_2,iv_3,iv_4;

}
