/*
 * Shows the profile header and menu for the current member; mAppContext.memberid equal to "0"
 * means nobody is signed in. onResume refreshes the name, avatar and today's read, comment and
 * share counts each time the fragment returns, so coming back from LoginActivity or
 * ChangeDataActivity shows current values. While signed in, clicks on the menu rows, avatar or
 * name open the matching screen. While signed out, every one of those clicks opens LoginActivity
 * instead.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonTodayTrends;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MeFragment extends BaseFragment {

	private LinearLayout ll;// 顶部布局
	private LinearLayout ll_shoucang;
	private LinearLayout ll_tongzhi;
	private LinearLayout ll_tougao;
	private LinearLayout ll_fankui;
	private ImageView iv_head;
	private TextView tv_name;// 昵称
	private TextView tv_read;
	private TextView tv_comment;
	private TextView tv_share;

	/**
	 * Assigned at the end of initView. onClick and onResume dereference it, so they depend on
	 * initView having run first.
	 */
	private AppContext mAppContext;

	@Override
	public void onClick(View v) {
		// 未登入
		if (mAppContext.memberid.equals("0")) {
			((BaseActivity) getActivity()).openActivity(LoginActivity.class,
					new Intent());
			return;
		} else {
			switch (v.getId()) {
			case R.id.iv_head:// 头像
			case R.id.tv_name:// 昵称
				((BaseActivity) getActivity()).openActivity(
						ChangeDataActivity.class, new Intent());
				break;
			case R.id.ll_shoucang:// 收藏
				((BaseActivity) getActivity()).openActivity(
						CollectionActivity.class, new Intent());
				break;
			case R.id.ll_tongzhi:// 我的回复
				((BaseActivity) getActivity()).openActivity(
						MyReplyActivity.class, new Intent());
				break;
			case R.id.ll_tougao:// 投稿
				((BaseActivity) getActivity()).openActivity(
						ContributeActivity.class, new Intent());
				break;
			case R.id.ll_fankui:// 意见反馈
				((BaseActivity) getActivity()).openActivity(
						FeedBackActivity.class, new Intent());
				break;
			}
		}

	}

	@Override
	public void initView() {
		ll = (LinearLayout) view.findViewById(R.id.ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		// Header height is 33/64 of the screen width, computed in integer steps. A width of 1080
		// gives 1080 / 64 = 16, times 33 = 528 px, slightly under the exact 556.875.
		params.height = ((AppContext) getActivity().getApplicationContext())
				.ScreenWidth / 64 * 33;
		params.width = ((AppContext) getActivity().getApplicationContext())
				.ScreenWidth;
		ll.setLayoutParams(params);

		ll_shoucang = (LinearLayout) view.findViewById(R.id.ll_shoucang);
		ll_tongzhi = (LinearLayout) view.findViewById(R.id.ll_tongzhi);
		ll_tougao = (LinearLayout) view.findViewById(R.id.ll_tougao);
		ll_fankui = (LinearLayout) view.findViewById(R.id.ll_fankui);

		iv_head = (ImageView) view.findViewById(R.id.iv_head);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_read = (TextView) view.findViewById(R.id.tv_read);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_share = (TextView) view.findViewById(R.id.tv_share);

		mAppContext = (AppContext) getActivity().getApplicationContext();
	}

	@Override
	public void setListener() {
		ll_shoucang.setOnClickListener(this);
		ll_tongzhi.setOnClickListener(this);
		ll_tougao.setOnClickListener(this);
		ll_fankui.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_name.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_me;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!mAppContext.memberid.equals("0")) {
			tv_name.setText(mAppContext.nikename);
			// The avatar shows ic_head while loading, when headface is empty and on failure.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_head)
					.showImageForEmptyUri(R.drawable.ic_head)
					.showImageOnFail(R.drawable.ic_head).cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(mAppContext.headface, iv_head, options);

			// 今日动态
			ApiClient.todayTrends(getActivity(),
					new ApiClient.IHttpResponseCallback<JsonTodayTrends>() {

						@Override
						public void onResponse(JsonTodayTrends response) {
							// Each count is printed above its label, on a separate line.
							tv_read.setText(response.data.nownews + "\n阅读新闻");
							tv_comment.setText(response.data.nowcomment
									+ "\n发布弹幕");
							tv_share.setText(response.data.nowcallback
									+ "\n分享星闻");
						}
					});

		} else {
			// When signed out, every field is reset to placeholders, which clears any profile left
			// over from an earlier sign-in.
			tv_name.setText("尚未登录");
			iv_head.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_head));
			tv_read.setText("0\n阅读新闻");
			tv_comment.setText("0\n发布弹幕");
			tv_share.setText("0\n分享星闻");
		}
	}

}
