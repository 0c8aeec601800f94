/*
 * Shows a two-sided vote: two labels, two counts and a bar whose width is the first side's share
 * of the row width. initView stores the article id, sets the texts and schedules a one-time layout
 * callback that sizes the bar. Each button sends a vote through ApiClient.vote. On a response, it
 * adds one to its own count and schedules the same bar resize. The counts live only in the
 * TextViews, and the resize code parses them back, so they must always hold integer text.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonVote;
import com.peldaro.fansheadlines.common.BaseHelper;

public class VoteView extends LinearLayout implements View.OnClickListener {
	/**
	 * The option code passed to ApiClient.vote; each button sends its own.
	 */
	private static final String VOTE_R = "1" ;
	private static final String VOTE_B = "2" ;
	private String	articleid ;

	public VoteView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_vote, this);
	}



	// 有参构造方法
	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater
				.from(context)
				.inflate(R.layout.layout_vote, this);
	}

	/**
	 * num_r and num_b must parse as ints, or the layout callback throws NumberFormatException.
	 */
	public void initView(String text_r, String text_b,String num_r, String num_b,String articleid) {
		this.articleid = articleid;
		tv_r = (TextView) findViewById(R.id.tv_r);
		tv_b = (TextView) findViewById(R.id.tv_b);

		tv_r_num = (TextView) findViewById(R.id.tv_r_num);
		tv_b_num = (TextView) findViewById(R.id.tv_b_num);

		v_line_r = findViewById(R.id.v_line_r);

		btn_b = (Button) findViewById(R.id.btn_b);
		btn_r = (Button) findViewById(R.id.btn_r);

		rl = (RelativeLayout) findViewById(R.id.rl);

		tv_r.setText(text_r);
		tv_b.setText(text_b);
		tv_r_num.setText(num_r);
		tv_b_num.setText(num_b);
		// The measured width of rl is only known after layout, so the bar is sized in a global
		// layout callback that removes itself after its first run.
		rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						int width =	rl.getMeasuredWidth() ;

						// This is the first count's share. With counts 3 and 1 it is 3 / 4 = 0.75,
						// so a 600 px row gives a 450 px bar. With 0 and 0 the float division
						// gives NaN, which the int cast turns into 0.
						float bili = (float)Integer.parseInt(tv_r_num.getText().toString()) / (float)(Integer.parseInt(tv_r_num.getText().toString())+Integer.parseInt(tv_b_num.getText().toString())) ;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_line_r.getLayoutParams();
						// The height is set to dp2px(context, 3) on every resize.
						params.height = BaseHelper.dp2px(context,3);
						params.width = (int) (width * bili);
						v_line_r.setLayoutParams(params);
						rl.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				});

		setListener();
	}

	private void setListener() {
		btn_b.setOnClickListener(this);
		btn_r.setOnClickListener(this);
	}

	/**
	 * Suppresses the warning for removeGlobalOnLayoutListener, the deprecated name used in the
	 * callbacks below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_r:
				ApiClient.vote(context, articleid, VOTE_R, new ApiClient.IHttpResponseCallback<JsonVote>() {
					@Override
					public void onResponse(JsonVote response) {
						// The new count comes from the displayed text plus one, not from the
						// response, so each successful vote adds one to what is shown.
						int num = Integer.parseInt(tv_r_num.getText().toString()) + 1;
						tv_r_num.setText(String.valueOf(num));
						// A fresh one-shot callback recomputes the bar on the next layout pass
						// after the count changes.
						rl.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									public void onGlobalLayout() {
										int width =	rl.getMeasuredWidth() ;

										float bili = (float)Integer.parseInt(tv_r_num.getText().toString()) / (float)(Integer.parseInt(tv_r_num.getText().toString())+Integer.parseInt(tv_b_num.getText().toString())) ;
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_line_r.getLayoutParams();
										params.height = BaseHelper.dp2px(context,3);
										params.width = (int) (width * bili);
										v_line_r.setLayoutParams(params);
										rl.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);
									}
								});
					}
				});
				break;
			case R.id.btn_b:
				ApiClient.vote(context, articleid, VOTE_B, new ApiClient.IHttpResponseCallback<JsonVote>() {
					@Override
					public void onResponse(JsonVote response) {
						// These are the same steps for the other side. The bar still shows the
						// first count's share, so it shrinks as this count grows.
						int num = Integer.parseInt(tv_b_num.getText().toString()) + 1;
						tv_b_num.setText(String.valueOf(num));
						rl.getViewTreeObserver().addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									public void onGlobalLayout() {
										int width =	rl.getMeasuredWidth() ;

										float bili = (float)Integer.parseInt(tv_r_num.getText().toString()) / (float)(Integer.parseInt(tv_r_num.getText().toString())+Integer.parseInt(tv_b_num.getText().toString())) ;
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_line_r.getLayoutParams();
										params.height = BaseHelper.dp2px(context,3);
										params.width = (int) (width * bili);
										v_line_r.setLayoutParams(params);
										rl.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);
									}
								});
					}
				});
				break;
			default:
				break;
		}
	}

	private Context context;

	private TextView tv_r, tv_b, tv_r_num,tv_b_num;
	private Button btn_r, btn_b;
	private View v_line_r ;

	private RelativeLayout rl ;

}
