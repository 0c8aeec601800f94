/*
 * Shows up to three ranked stars, each row with rank and name, heat text and an image loaded by
 * the shared ImageLoader. Tapping a row opens StarNewsActivity with that star's starid. initView
 * copies the list into a field and fills rows starting from the last index; onClick reads back
 * from that field by row. The casts are unchecked, so the Context must be a BaseActivity and its
 * application an AppContext.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.ui.BaseActivity;
import com.peldaro.fansheadlines.ui.StarNewsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkStarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Inflates layout_link_star into this view so initView can look up its rows.
	 */
	public LinkStarView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_star, this);
	}



	// 有参构造方法
	public LinkStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_star, this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per tap; only the starid extra differs between rows, taken from the
		// field at the row's index.
		Intent nextAction = new Intent(context, StarNewsActivity.class);
		switch (v.getId()) {
			case R.id.ll_1:
				nextAction.putExtra("starid", stars.get(0).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			case R.id.ll_2:
				nextAction.putExtra("starid", stars.get(1).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			case R.id.ll_3:
				nextAction.putExtra("starid", stars.get(2).starid);
				((BaseActivity) context).openActivity(StarNewsActivity.class, nextAction);
				break;
			default:
				break;
		}
	}

	public void initView(List<JsonNewsCommon.Stars> stars) {
		// The field holds the full list; the removals below only shrink the caller's list.
		this.stars.addAll(stars) ;
		ImageLoader imageLoader = ImageLoader.getInstance();

		tv_title_1 = (TextView) findViewById(R.id.tv_title_1);
		tv_time_1 = (TextView) findViewById(R.id.tv_time_1);

		tv_title_2 = (TextView) findViewById(R.id.tv_title_2);
		tv_time_2 = (TextView) findViewById(R.id.tv_time_2);

		tv_title_3 = (TextView) findViewById(R.id.tv_title_3);
		tv_time_3 = (TextView) findViewById(R.id.tv_time_3);

		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);


		// All rows start GONE so unused rows stay hidden when fewer than three stars are given.
		ll_1.setVisibility(View.GONE);
		ll_2.setVisibility(View.GONE);
		ll_3.setVisibility(View.GONE);
		// Sizes cascade: three stars fill row 3, drop the last star and fall into the size-two
		// branch, and so on down to row 1. A list of more than three shows no row.
		if (stars.size() == 3) {
			// Rank and name are joined with no separator; for example, no "1" and cname "Star"
			// give "No. 1Star".
			tv_title_3.setText("No. " + stars.get(2).no+stars.get(2).cname);
			tv_time_3.setText(stars.get(2).heat);
			// Display options come from the AppContext instance, so every image here uses the same
			// loader settings.
			imageLoader.displayImage(stars.get(2).img4_3, iv_3, ((AppContext) context.getApplicationContext()).options);
			ll_3.setVisibility(View.VISIBLE);
			stars.remove(2);
		}
		if (stars.size() == 2) {
			tv_title_2.setText("No. " + stars.get(1).no+stars.get(1).cname);
			tv_time_2.setText(stars.get(1).heat);
			imageLoader.displayImage(stars.get(1).img4_3, iv_2, ((AppContext) context.getApplicationContext()).options);
			ll_2.setVisibility(View.VISIBLE);
			stars.remove(1);
		}
		if (stars.size() == 1) {
			tv_title_1.setText("No. " + stars.get(0).no + stars.get(0).cname);
			tv_time_1.setText(stars.get(0).heat);
			imageLoader.displayImage(stars.get(0).img4_3, iv_1, ((AppContext) context.getApplicationContext()).options);
			ll_1.setVisibility(View.VISIBLE);
		}
		// GONE rows take no taps, so a tap always finds its star at the row's index in the field.
		setListener();
	}

	private void setListener() {
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
	}

	private List<JsonNewsCommon.Stars>stars = new ArrayList<JsonNewsCommon.Stars>();
	private Context context;
	private LinearLayout ll_1, ll_2, ll_3;
	private TextView tv_title_1, tv_time_1;
	private TextView tv_title_2, tv_time_2;
	private TextView tv_title_3, tv_time_3;
	private ImageView iv_1,iv_2,iv_3;

}
