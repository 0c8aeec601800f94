/*
 * Shows a paged, pull-to-refresh list of campaign events. getData first renders the cached
 * "campaign" JSON, then requests the first page. Pull-down resets the offset start to 0 and
 * pull-up advances it by 15; getList posts that offset, and parseResult replaces the list on the
 * first page or appends and deduplicates on later ones. start is shared by all these paths, and
 * failures roll it back.
 */
package com.peldaro.ifensiapp.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ClubEventAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ClubEventList;
import com.peldaro.ifensiapp.bean.ContData;
import com.peldaro.ifensiapp.bean.FansEventList;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CampaignFragment extends IFBaseFragment {
	private PullToRefreshListView mListView;
	private ClubEventAdapter mAdapter;
	private List<ContData> mSource = new ArrayList<ContData>();
	/**
	 * Offset of the page being requested, in steps of 15. After two pull-ups it is 30, and a
	 * failed request brings it back to 15.
	 */
	private int start = 0;
	private ImageView ivDot;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_campaign_club;
	}

	@Override
	public void initView() {
		// The dot belongs to the hosting activity's layout, not this fragment's view.
		ivDot = (ImageView) getActivity().findViewById(R.id.iv_campaign_dot);
		mListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
		LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
		TextView tvEmptyHint = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
		tvEmptyHint.setText(R.string.fans_act_empty);
		mListView.setEmptyView(llEmpty);
		// The adapter gets mSource now, but parseResult always hands it the current list through
		// resetData.
		mAdapter = new ClubEventAdapter(context, mSource, 0);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stores the refresh time in seconds under "FSTIME" before hiding the dot.
				InfoConfig.setData(context, "FSTIME", Long.toString(System.currentTimeMillis() / 1000));
				ivDot.setVisibility(View.GONE);
				start = 0;
				getList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				start += 15;
				getList();
			}
		});

	}

	@Override
	public void getData() {
		String s=InfoConfig.getHomeJson(context, "campaign");
		if (!TextUtils.isEmpty(s)){
			parseResult(s);
		}
		// The cache is parsed while start is 0, so it fills the list, and the network response
		// then replaces it.
		getList();
	}

	@Override
	public void onClick(View v) {

	}

	private void getList(){
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("start", start);
		ApiClient.getClientInstance().post("http://app.fanportal.example/fans_app-api_activity-activitylist", params, new BaseHttpResponseHandler(context,"http://app.fanportal.example/fans_app-api_activity-activitylist",params){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// Only a response for the first page overwrites the cache.
				if (start == 0) {
					InfoConfig.putHomeJson(context,"campaign", responseString);
				}
				// The refresh indicator stops before parsing, so it also stops when parsing fails.
				mListView.onRefreshComplete();
				parseResult(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody,
								  Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				// The rollback lets the next pull-up ask for the same page again, and the guard
				// keeps start from going below 0.
				if(start>0){
					start-=15;
				}
				mListView.onRefreshComplete();
			}
		});
	}

	private void parseResult(String result) {
		ClubEventList mResult = GsonUtils.jsonToBean(result, ClubEventList.class);
		if (mResult != null) {
			if (mResult.result == 1) {
				if (start == 0) {
					mSource.clear();
				}
				mSource.addAll(mResult.data);
				// removeDuplicationWithList may return a different list, so mSource is reassigned
				// and then passed to the adapter below.
				mSource = CommonUtil.removeDuplicationWithList(mSource);
			} else {
				// A non-success result also undoes the page advance and shows the server's errmsg.
				if (start > 0) {
					start -= 15;
				}
				DialogUtil.getInstance().makeToast(context, mResult.errmsg);
			}
			mAdapter.resetData(mSource);
		}
	}

}
