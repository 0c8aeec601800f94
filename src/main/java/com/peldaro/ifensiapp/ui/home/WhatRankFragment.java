/*
 * Shows a ranked list of stars in a pull-to-refresh list, with a header that highlights the top
 * three entries over a blurred copy of the first entry's image. initView builds the header and the
 * request URLs from the fragment arguments, and setListener wires the clicks, refresh, scroll and
 * EventBus handling. initData shows cached JSON first and then asks the network. getRank and
 * parserResult share the isRefresh and rankNo state to decide whether a response replaces or
 * extends mData, before fillThree and the adapter redraw. The EventBus registration made in
 * setListener is undone in onDestroy.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WhatRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonListStar;
import com.peldaro.ifensiapp.bean.JsonStar;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhatRankFragment extends IFBaseVFragment {

	private ImageView ivBg;

	private RelativeLayout rlRankHeader;

	/**
	 * Four parallel arrays indexed 0 to 2; index i in each belongs to the i-th ranked entry's
	 * header slot.
	 */
	private RoundedImageView[] rivArray = new RoundedImageView[3];

	private RelativeLayout[] rlArray = new RelativeLayout[3];

	private TextView[] tvHeartArray = new TextView[3];

	private TextView[] tvNameArray = new TextView[3];

	private PullToRefreshListView lvRank;

	private WhatRankAdapter mAdapter;

	private List<JsonStar> mData = new ArrayList<JsonStar>();

	private TextView tvRule;

	private String url;

	private String ruleUrl;

	/**
	 * True makes the next parsed response replace mData and be saved as the cache; false appends
	 * to mData.
	 */
	private boolean isRefresh = true;

	/**
	 * Paging cursor: cleared to "" on refresh, taken from each network response and sent with the
	 * next request.
	 */
	private String rankNo;

	/**
	 * Lets the cached JSON be read only on the first initData run.
	 */
	private boolean isGetLocal = true;

	/**
	 * Together these ensure a scroll event is posted only when the direction changes, not on every
	 * scroll callback.
	 */
	private boolean isUp = false;
	private boolean isDown = false;

	@Override
	public void initView() {

		lvRank = (PullToRefreshListView) view.findViewById(R.id.lv_star_rank);

		ivBg = (ImageView) view.findViewById(R.id.iv_bg);
		ivBg.setImageResource(R.drawable.default_blur);

		View header = LayoutInflater.from(context).inflate(
				R.layout.layout_what_rank_header, null);
		rlRankHeader = (RelativeLayout) header.findViewById(R.id.rl_rank_header);
		tvRule = (TextView) header.findViewById(R.id.tv_rule);
		tvHeartArray[0] = (TextView) header.findViewById(R.id.tv_heart_one);
		tvHeartArray[1] = (TextView) header.findViewById(R.id.tv_heart_two);
		tvHeartArray[2] = (TextView) header.findViewById(R.id.tv_heart_three);
		tvNameArray[0] = (TextView) header.findViewById(R.id.tv_name_one);
		tvNameArray[1] = (TextView) header.findViewById(R.id.tv_name_two);
		tvNameArray[2] = (TextView) header.findViewById(R.id.tv_name_three);
		rlArray[0] = (RelativeLayout) header
				.findViewById(R.id.rl_rank_headface_one);
		rlArray[1] = (RelativeLayout) header
				.findViewById(R.id.rl_rank_headface_two);
		rlArray[2] = (RelativeLayout) header
				.findViewById(R.id.rl_rank_headface_three);
		rivArray[0] = (RoundedImageView) header
				.findViewById(R.id.riv_headface_one);
		// Filled out of order, but each index still matches its one, two or three view id.
		rivArray[2] = (RoundedImageView) header
				.findViewById(R.id.riv_headface_three);
		rivArray[1] = (RoundedImageView) header
				.findViewById(R.id.riv_headface_two);

		// The header is added before setAdapter, the order ListView has required on older Android
		// versions.
		lvRank.getRefreshableView().addHeaderView(header);
		mAdapter = new WhatRankAdapter(context, mData);
		lvRank.setAdapter(mAdapter);

		// Relies on arguments with "url" and "ruleurl"; a missing key is concatenated as the text
		// "null".
		url = "http://mob.app.example/" + getArguments().getString("url");
		ruleUrl = "http://mob.app.example/" + getArguments().getString("ruleurl");

	}

	@Override
	public void setListener() {
		EventBus.getDefault().register(this);

		for (int i = 0; i < rlArray.length; i++) {
			rlArray[i].setOnClickListener(this);
		}

		tvRule.setOnClickListener(this);

		lvRank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Clearing the cursor makes the server start from the top of the ranking.
				rankNo = "";
				getRank();
				EventBus.getDefault().post(
						new IFEvent.IFRefreshEvent(0, 10004));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Keeps rankNo from the last network response so the next page follows on.
				isRefresh = false;
				getRank();
				EventBus.getDefault().post(
						new IFEvent.IFRefreshEvent(0, 10004));
			}

		});

		lvRank.setOnScrolledListener(new PullToRefreshAdapterViewBase.OnScrolledListener() {

			@Override
			public void onScrollUp() {
				if (!isUp) {
					isUp = true;
					isDown = false;
					EventBus.getDefault().post(
							new IFEvent.IFTabScrollEvent("scrollup"));
				}
			}

			@Override
			public void onScrollDown() {
				if (!isDown) {
					isDown = true;
					isUp = false;
					EventBus.getDefault().post(
							new IFEvent.IFTabScrollEvent("scrolldown"));
				}
			}
		});

	}

	@Override
	public void getData() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
		// Only the visible fragment reacts, and only to tab index 3; setRefreshing then runs the
		// pull-down path.
		if (!isVisible) {
			return;
		}
		if (event.getIndex() == 3) {
			lvRank.setRefreshing();
		}
	}

	@Override
	public void initData() {

		// After 200 ms the cached list is shown, if there is one, so the screen is filled while
		// the network request runs.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isGetLocal) {
					String json = InfoConfig.getHomeJson(context, "wrank");
					if (!TextUtils.isEmpty(json)) {
						parserResult(false, json);
					}
					isGetLocal = false;
				}

				// Forces a full reload even after a cache load, which leaves rankNo unchanged.
				isRefresh = true;
				rankNo = "";
				getRank();

			}
		}, 200);

		setFirst(true);

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_star_rank;
	}

	private void getRank() {

		// Passes the refresh flag and the count of items already loaded, so paging depends on
		// mData matching what the server returned.
		RequestParams params = ApiClient.setSecDataToParams(isRefresh,
				mData.size());

		params.put("limit", 50);
		params.put("rank_no", rankNo);
		ApiClient.getClientInstance().post(context, url, params,
				new BaseHttpResponseHandler(context, url, params) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);

						parserResult(true, responseString);

						// Called on both success and failure so the pull indicator always stops.
						lvRank.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody,
								throwable);
						lvRank.onRefreshComplete();
					}
				});

	}

	/**
	 * isRequestNet is false for cached JSON, so a cache load never moves the rankNo cursor. On the
	 * first run isRefresh is still true, so the cached load clears mData and writes the same JSON
	 * back to the cache.
	 */
	private void parserResult(boolean isRequestNet, String responseString) {
		JsonListStar jsr = GsonUtils.jsonToBean(responseString,
				JsonListStar.class);
		if (jsr != null && jsr.result == 1) {
			if (isRequestNet) {
				rankNo = jsr.rank_no;
			}

			// With result 1 but no data, rankNo has already been updated while the list stays as
			// it was.
			if (null == jsr.data) {
				return;
			}
			if (isRefresh) {
				mData.clear();
				InfoConfig.putHomeJson(context, "wrank", responseString);
			}
			mData.addAll(jsr.data);
			fillThree();
			mAdapter.resetData(mData);
		}
	}

	private void fillThree() {
		rlRankHeader.setVisibility(View.VISIBLE);
		// Fill at most three slots: with 2 items, slots 0 and 1 are set and slot 2 is
		// cleared of its earlier text, tag and image.
		int len = (mData.size() < 3) ? mData.size() : 3;
		final ImageLoader mLoader = ImageLoader.getInstance();
		for (int i = 0; i < len; i++) {
			JsonStar item = mData.get(i);
			final String url = item.getImg1_1();
			// Only the first entry drives the background; when the loaded bitmap is non-null, a
			// blurred copy replaces it.
			if (i == 0 && !TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(url, ivBg,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								if (loadedImage != null) {
									ivBg.setImageBitmap(BitmapHelper.blur(
											loadedImage, 20, 8));
								}
							}
						});
			}

			// The entry is stored under a resource-id key that intentDetail reads back; setTag
			// with a key requires a resource id.
			rlArray[i].setTag(io.vov.vitamio.R.drawable.ic_launcher, item);

			tvNameArray[i].setText(item.getCname());
			tvHeartArray[i].setText(item.getCharm());

			final RoundedImageView roundedImageView = rivArray[i];
			// The plain tag holds the URL that last finished loading into this view.
			Object tag = roundedImageView.getTag();
			// skip the placeholder when this view already shows the same image
			if (tag != null && tag.toString().equals(url)) {
				mLoader.displayImage(url, roundedImageView,
						DisplayOptionsUtil.getHeadfaceOptionsbylist());

			} else {
				// A new URL is loaded with the default head options, and its URL is saved once
				// loading completes so the next fill takes the branch above.
				mLoader.displayImage(url, roundedImageView,
						DisplayOptionsUtil.getHeadfaceOptions(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								roundedImageView.setTag(url);
							}
						});
			}

		}
		// Slots past len are emptied; cancelDisplayTask stops a pending load from painting an old
		// image into a cleared slot.
		for (int i = len; i < rlArray.length; i++) {
			rlArray[i].setTag(io.vov.vitamio.R.drawable.ic_launcher, null);
			tvNameArray[i].setText("");
			tvHeartArray[i].setText("");
			mLoader.cancelDisplayTask(rivArray[i]);
			rivArray[i].setImageDrawable(null);
			rivArray[i].setTag(null);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the rule page in WebViewActivity under a fixed title.
		case R.id.tv_rule:
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("TITLE", "规则");
			intent.putExtra("URL", ruleUrl);
			startActivity(intent);

			break;

		case R.id.rl_rank_headface_one:
		case R.id.rl_rank_headface_two:
		case R.id.rl_rank_headface_three:
			intentDetail(view);
			break;

		default:
			break;
		}
	}

	public void intentDetail(View v) {
		// Slots cleared by fillThree hold a null tag, so tapping them does nothing.
		JsonStar item = (JsonStar) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
		if (item != null) {
			Intent intent = new Intent(context, BroaderInfoActivity.class);
			intent.putExtra("broader_type", 1);
			intent.putExtra("unique_id", item.getStarid());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing both caches of the shared ImageLoader singleton also drops images cached for
		// any other screen that uses it.
		EventBus.getDefault().unregister(this);
		ImageUtils.releaseBackground(ivBg);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

}
