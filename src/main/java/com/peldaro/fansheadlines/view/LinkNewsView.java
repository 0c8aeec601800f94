/*
 * Fills a block of up to three related-news rows. initView copies the relations into a field,
 * hides every row, then fills rows starting from the highest index. onClick maps each row's id
 * back to the matching entry of that field. Call initView once after construction, before any row
 * can be tapped.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.common.BaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LinkNewsView extends LinearLayout implements View.OnClickListener {

	/**
	 * Inflates layout_link_news into this view itself, so initView can find the rows with
	 * findViewById.
	 */
	public LinkNewsView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_news, this);
	}



	// 有参构造方法
	public LinkNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_link_news, this);
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to a fixed index in the field: ll_1 to 0, ll_2 to 1, ll_3 to 2.
		switch (v.getId()) {
			case R.id.ll_1:
				openNews(relations.get(0));
				break;
			case R.id.ll_2:
				openNews(relations.get(1));
				break;
			case R.id.ll_3:
				openNews(relations.get(2));
				break;
			default:
				break;
		}
	}

	public void initView(List<JsonNewsCommon.Relation> relations) {
		// The field keeps every entry in order, while the removals below shrink only the caller's
		// list, not this field.
		this.relations.addAll(relations) ;
		tv_title_1 = (TextView) findViewById(R.id.tv_title_1);
		tv_time_1 = (TextView) findViewById(R.id.tv_time_1);

		tv_title_2 = (TextView) findViewById(R.id.tv_title_2);
		tv_time_2 = (TextView) findViewById(R.id.tv_time_2);

		tv_title_3 = (TextView) findViewById(R.id.tv_title_3);
		tv_time_3 = (TextView) findViewById(R.id.tv_time_3);

		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);

		// Rows start GONE, so a list shorter than three leaves the unused rows hidden.
		ll_1.setVisibility(View.GONE);
		ll_2.setVisibility(View.GONE);
		ll_3.setVisibility(View.GONE);

		// The checks fall through. With three items, row 3 is filled and the last item removed,
		// leaving two, so row 2 is filled next, and so on. For example, two items show rows 1 and
		// 2; a list of more than three shows no row.
		if (relations.size() == 3) {
			tv_title_3.setText(relations.get(2).title);
			tv_time_3.setText(relations.get(2).source + BaseHelper.timeFormattingForDate(relations.get(2).endtime));
			ll_3.setVisibility(View.VISIBLE);
			relations.remove(2);
		}
		if (relations.size() == 2) {
			tv_title_2.setText(relations.get(1).title);
			tv_time_2.setText(relations.get(1).source + BaseHelper.timeFormattingForDate(relations.get(1).endtime));
			ll_2.setVisibility(View.VISIBLE);
			relations.remove(1);
		}
		if (relations.size() == 1) {
			tv_title_1.setText(relations.get(0).title);
			tv_time_1.setText(relations.get(0).source + BaseHelper.timeFormattingForDate(relations.get(0).endtime));
			ll_1.setVisibility(View.VISIBLE);
		}
		// All three rows get the listener, but GONE rows take no taps, so onClick only reaches
		// indexes that exist in the field.
		setListener();
	}

	private void setListener() {
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
	}

	private void openNews(JsonNewsCommon.Relation relation){
	}

	private List<JsonNewsCommon.Relation>relations = new ArrayList<JsonNewsCommon.Relation>();
	private Context context;
	private LinearLayout ll_1, ll_2, ll_3;
	private TextView tv_title_1, tv_time_1;
	private TextView tv_title_2, tv_time_2;
	private TextView tv_title_3, tv_time_3;


}
