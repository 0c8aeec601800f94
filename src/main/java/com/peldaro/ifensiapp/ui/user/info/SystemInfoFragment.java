/*
 * Lists system messages in a pull-to-refresh list, paging by an offset that goes up by 15 on
 * pull-up and resets to 0 on pull-down. getData posts type 4 and the offset, and successful
 * responses go through parseInfo. parseInfo replaces the list on the first page and appends on
 * later ones. It then removes duplicates and passes the list to the adapter.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.SystemInfoAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.InfoSystemMsg;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SystemInfoFragment extends IFBaseFragment {
	private PullToRefreshListView mListView;
	private SystemInfoAdapter mAdapter;
	private int start = 0;
	/**
	 * This field is reassigned after deduplication, so the adapter is kept in step through
	 * resetData rather than by sharing this reference.
	 */
	private List<InfoSystemMsg.ItemMsg> itemMsgs = new ArrayList<InfoSystemMsg.ItemMsg>();

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_self_system_info;
	}

	@Override
	public void initView() {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.ptr_listview);
		TextView tv_hint = (TextView) view.findViewById(R.id.tv_empty_hint);
		tv_hint.setText("大杯具！还没有您的任何消息！");
		mListView.setEmptyView(view.findViewById(R.id.ll_empty));
		mAdapter = new SystemInfoAdapter(context, itemMsgs);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = start + 15;
						getData();
					}
				});
	}

	@Override
	public void getData() {
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("type", 4);
		params.put("start", start);
		ApiClient.getClientInstance().post(
				"http://member.service.example/member-api_3_2_4-message_show", params,
				new BaseHttpResponseHandler(context,
						"http://member.service.example/member-api_3_2_4-message_show", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						parseInfo(responseString);
						// The refresh spinner is stopped after parsing, whatever the result code.
						mListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody,
								throwable);
						// A failed request rolls the offset back so the next pull asks for the
						// same page again. It never goes below 0.
						start = start > 0 ? start - 15
								: start;
						mListView.onRefreshComplete();
					}
				});
	}

	protected void parseInfo(String responseString) {
		InfoSystemMsg mResult = GsonUtils.jsonToBean(responseString,
				InfoSystemMsg.class);
		if (mResult != null) {
			if (mResult.result == 1) {
				if (start == 0) {
					itemMsgs.clear();
				}
				List<InfoSystemMsg.ItemMsg> result = mResult.data;
				// Null data counts as an empty page, so a successful first page with no data still
				// clears the list.
				if (result == null) {
					result = new ArrayList<InfoSystemMsg.ItemMsg>();
				}
				itemMsgs.addAll(result);
				
				// Repeats are removed after appending and the returned list is assigned back to
				// the field.
				itemMsgs = CommonUtil.removeDuplicationWithList(itemMsgs);
				mAdapter.resetData(itemMsgs);
			} else {
				// A non-1 result shows the server's error_msg and leaves the list unchanged.
				DialogUtil.getInstance().makeToast(context, mResult.error_msg);
			}
		}
	}
}
