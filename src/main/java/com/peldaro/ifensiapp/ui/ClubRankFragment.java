/*
 * Shows a ranked list of fan clubs inside a pull-to-refresh scroll view. getData first draws any
 * JSON cached under the key "clubrank", then initFansList posts a request for fresh data. A
 * successful response is cached again and goes through parseResult into addImages, which rebuilds
 * the rows. Pulling down calls initFansList again, and onFinish ends the refresh animation.
 * Tapping a club's image reads the club and its index back from the view's tags and opens
 * FansActivity.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.FansResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class ClubRankFragment extends IFBaseFragment {
	
	/**
	 * Outer pull-to-refresh container; its refresh callback starts each network load and
	 * onRefreshComplete ends it.
	 */
	private PullToRefreshScrollView mSlRank;
	/**
	 * Holds one inflated row per club; addImages clears and refills it.
	 */
	private LinearLayout mLlRank;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_rank_logo:
			// Both tags are set in addImages: the club object as the plain tag, and the zero-based
			// index under the ic_launcher resource id used as a key, so the two places must use
			// the same key.
			FansResult.FansList mData = (FansResult.FansList) v.getTag();
			int position = (Integer) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
			Intent intentToPublic = new Intent(context,FansActivity.class);
			// Converts back to the one-based rank shown on the row, e.g. index 2 becomes RANK 3,
			// matching the label "第3名".
			intentToPublic.putExtra("RANK", position+1);
			// Club id and name are written to shared static fields before the activity is started.
			ConstantValues.GROUPID = mData.id;
			ConstantValues.GROUPNAME = mData.name;
			startActivity(intentToPublic);
			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		mSlRank = (PullToRefreshScrollView) view.findViewById(R.id.sl_rank);
		mLlRank = (LinearLayout) view.findViewById(R.id.ll_rank);
	}

	@Override
	public void getData() {
		// Body of the last successful load, so the list can appear before the network replies.
		final String json=InfoConfig.getHomeJson(context,"clubrank");
		
		if(!TextUtils.isEmpty(json)){
			parseResult(json);
		}
		
		// Asks the server even when a cached copy was drawn; a good reply replaces the cached
		// rows.
		initFansList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_rank_club;
	}
	
	protected void addImages(List<FansResult.FansList> data) {
		// Clearing first makes repeated calls (cache then network, or each pull) replace the rows
		// instead of appending to them.
		mLlRank.removeAllViews();
		DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
		for (int i = 0; i < data.size(); i++) {
			FansResult.FansList mFansList = data.get(i);
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.vw_item_fans_rank, null);
			TextView tvRank = (TextView) convertView.findViewById(R.id.tv_rank_num);
			TextView tvScore = (TextView) convertView.findViewById(R.id.tv_rank_score);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_rank_name);
			ImageView ivBg = (ImageView) convertView.findViewById(R.id.iv_rank_logo);
			ImageLoader.getInstance().displayImage(mFansList.bgcover, ivBg, options);
			tvRank.setText("第" + (i + 1) + "名");
			tvScore.setText(mFansList.info);
			tvName.setText(mFansList.name);
			ivBg.setTag(mFansList);
			ivBg.setTag(io.vov.vitamio.R.drawable.ic_launcher, i);
			ivBg.setOnClickListener(this);
			// Row height is AppContext.width times 1.25, truncated to an int; e.g. 720 gives 900.
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppContext.width * 1.25));
			mLlRank.addView(convertView, mParams);
		}
	}

	@Override
	public void setListener() {
		mSlRank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				initFansList();
			}
		});
	}
	
	private void initFansList() {
		String url = "http://app.fanclub.example/fansorg-api_2_6-fanslist&order=3";
		RequestParams params = ApiClient.setSecDataToParams();
		// Requests at most 10 clubs.
		params.put("limit", 10);
		ApiClient.getClientInstance().post(url, params,
				new BaseHttpResponseHandler(context, url, params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						// Stored before parsing, so a body whose result is not 1 is cached as
						// well.
						InfoConfig.putHomeJson(context,"clubrank",responseString);
						parseResult(responseString);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after success and failure alike, so the pull indicator is
						// stopped either way.
						mSlRank.onRefreshComplete();
					}
					
				});
	}
	
	private void parseResult(String responseString){
		FansResult mResult = GsonUtils.jsonToBean(responseString,FansResult.class);
		// A failed parse or any result other than 1 leaves the current rows untouched.
		if (mResult != null && mResult.result == 1) {
			addImages(mResult.data);
		}
	}

}
