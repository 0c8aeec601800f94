/*
 * Lists the channels returned by the subscription-list endpoint in a pull-to-refresh list, and
 * lets the user unsubscribe from them or open them. Paging works by an offset, start, which goes
 * up by 15 on pull-up and back to 0 on pull-down. getData posts that offset and then replaces or
 * extends mBroaders, the list that backs the adapter. Tapping a row's icon stores that row's item
 * and opens a confirm dialog whose buttons also call back into onClick. Confirming calls subcrip,
 * which drops the item from the list when the server reports success.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonSubcripBroaderList;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class SelfSubcripBroaderActivity extends IFBaseActivity {

	private PullToRefreshListView ptrListView;
	/**
	 * Offset sent as "start". It moves in steps of 15 and is lowered by one for each item removed
	 * after unsubscribing.
	 */
	private int start = 0;
	private List<BroaderInfo> mBroaders = new ArrayList<BroaderInfo>();
	private IFBaseAdapter<BroaderInfo> mAdapter;
	private Dialog mDialog;
	/**
	 * Item whose subscription icon was tapped last. It is kept because the confirm button arrives
	 * later as a separate click.
	 */
	private BroaderInfo mBroader;
	private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_follow_broader);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_hint_cancel:
			if (mDialog != null)
				mDialog.dismiss();
			break;
		// The dialog was built with this activity as its listener, so both of its buttons land in
		// this switch. Nothing is sent unless a row icon was tapped first.
		case R.id.btn_hint_sure:
			if (mDialog != null)
				mDialog.dismiss();
			if (mBroader != null)
				subcrip(mBroader);
			break;
		case R.id.iv_sub:
			// The tag holds the row's BroaderInfo, set in convert.
			mBroader = (BroaderInfo) v.getTag();
			mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "是否取消订阅该频道？", "确定", this);
			break;
		default:
			break;
		}
	}

	/**
	 * 取消订阅主播
	 * 
	 * @param mBroader
	 */
	private void subcrip(final BroaderInfo mBroader) {
		RequestParams params = ApiClient.setSecDataToParams();
		// Type 2 with the item's memberid is what this call posts to cancel the subscription.
		params.put("type", 2);
		params.put("bzmid", mBroader.memberid);

		ApiClient.getClientInstance().post("http://live.service.example/live-api_3_2_4-subscibe", params,
				new BaseHttpResponseHandler(this, "http://live.service.example/live-api_3_2_4-subscibe", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
						if (baseBean != null) {
							if (baseBean.result == 1) {
								// The offset drops only if the item was actually in the list. For
								// example, start 15 after one pull-up becomes 14 after one
								// removal, so the next pull-up asks for 29.
								if (mBroaders.remove(mBroader))
									start--;
								mAdapter.notifyDataSetChanged();
							}
							// The server's errmsg is shown whether or not result is 1.
							showToast(baseBean.errmsg);
						}
					}
				});
	}

	@Override
	public void initView() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);

		LinearLayout llEmpty = (LinearLayout) this.findViewById(R.id.ll_empty);
		TextView textView = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("频道");

		textView.setText("还没有任何订阅哟");

		ptrListView.setEmptyView(llEmpty);

		// Each row's icon is tagged with its item and routed back to onClick, which is how the
		// unsubscribe flow finds its target.
		mAdapter = new IFBaseAdapter<BroaderInfo>(this, mBroaders, R.layout.item_recommend_subription) {
			@Override
			public void convert(IFRecyViewHolder holder, BroaderInfo t) {
				String introduce = t.introduce;
				holder.setImageUrl(R.id.riv_headface, t.headface, options)

				.setText(R.id.tv_name, t.nick)

				.setText(R.id.tv_summary,
						TextUtils.isEmpty(introduce) ? "他很懒，没有留下任何信息"
								: introduce)

				.setImageResource(R.id.iv_sub, R.drawable.ic_subcriped).setTag(R.id.iv_sub, t)
						.setOnClickListener(R.id.iv_sub, SelfSubcripBroaderActivity.this);
			}
		};
		ptrListView.setAdapter(mAdapter);

	}

	@Override
	public void setListener() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions count one leading header view, so position 0 is ignored and
				// position n maps to adapter item n-1.
				if (position >= 1) {
					BroaderInfo broader = mAdapter.getItem(position - 1);
					// Rows with an empty member id do not open the detail page.
					if (!TextUtils.isEmpty(broader.memberid)) {
						Intent intent = new Intent();
						intent.putExtra("memberid", broader.memberid);
						intent.putExtra("broader_type", 0);
						openActivity(BroaderInfoActivity.class, intent);
					}
				}
			}
		});
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				start = start + 15;
				getData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				start = 0;
				getData();
			}
		});
	}

	@Override
	public void getData() {
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("start", start);

		ApiClient.getClientInstance().post("http://live.service.example/live-api_3_2_4-my_subscription_list", params,
				new BaseHttpResponseHandler(this, "http://live.service.example/live-api_3_2_4-my_subscription_list", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						JsonSubcripBroaderList mList = GsonUtils.jsonToBean(responseString, JsonSubcripBroaderList.class);
						if (mList != null) {
							if (mList.result == 1) {
								// The first page replaces the list and later pages append to it.
								// On a non-1 result the list is left as it was, but it is still
								// handed back to the adapter.
								if (start == 0)
									mBroaders.clear();

								mBroaders.addAll(mList.getData());
							}
							mAdapter.resetData(mBroaders);
						}
						ptrListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						// On failure the offset is rolled back so a retry asks for the same page,
						// for example 30 goes back to 15. At 0 it stays 0.
						start = start > 0 ? start - 15 : start;
						ptrListView.onRefreshComplete();
					}
				});
	}

}
