/*
 * Lists the goods the user has already exchanged, loaded from the server in pages into a
 * pull-to-refresh list. initView binds an adapter to goodslist. The refresh callbacks in
 * setListener adjust the start offset and then call getData, which appends each returned page and
 * redraws the list. Pulling down resets to an empty list at offset 0, pulling up moves the offset
 * forward by 15, and a failed request moves it back.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.peldaro.ifensiapp.bean.JsonGoods;
import com.peldaro.ifensiapp.bean.JsonGoodsRecord;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * user 兑换的商品
 * 
 */
public class GoodsExchangeActivity extends IFBaseActivity {

	private TextView tv_title;
	private ImageView iv_back, iv_menu;

	/**
	 * Offset of the page to request; it changes only in steps of 15.
	 */
	private int start = 0;
	private PullToRefreshListView listview;
	private List<JsonGoods.Goodslist> goodslist;
	private IFBaseAdapter<JsonGoods.Goodslist> adapter;
	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsrecord);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		goodslist = new ArrayList<JsonGoods.Goodslist>();
		adapter = new IFBaseAdapter<JsonGoods.Goodslist>(
				GoodsExchangeActivity.this, goodslist,
				R.layout.item_goodsrecord) {

			@Override
			public void convert(IFRecyViewHolder holder, JsonGoods.Goodslist t) {
				// Each row shows the goods name, its coin price, the exchange time formatted as
				// yyyy-MM-dd HH:mm and the item image.
				holder.setText(R.id.tv_title, t.goods)
						.setText(R.id.tv_num, t.fensicoin)
						.setText(
								R.id.tv_time,
								DateUtils.formatStringTimeToDate(
										t.exchangetime, "yyyy-MM-dd HH:mm"))
						.setImageUrl(R.id.iv, t.image, options);
			}
		};

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的兑换");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.GONE);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		TextView tv_empty_hint = (TextView) llEmpty
				.findViewById(R.id.tv_empty_hint);
		tv_empty_hint.setText("还没有兑换任何东西哦");
		// The empty layout shows whenever goodslist is empty, for example before the first page
		// arrives.
		listview.setEmptyView(llEmpty);
		listview.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the request empties the list at once; the reloaded
				// first page is then appended to it.
				start = 0;
				goodslist.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Assumes pages of 15. For example, after the first page the next request asks for
				// start 15, then 30.
				start += 15;
				getData();
			}
		});
	}

	@Override
	public void getData() {
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("start", start);
		ApiClient.getClientInstance().post(
				"http://mob.app.fanclub.example/fanclub_app-api_fb-fb_success_list", params,
				new BaseHttpResponseHandler(this,
						"http://mob.app.fanclub.example/fanclub_app-api_fb-fb_success_list", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						JsonGoodsRecord json = GsonUtils.jsonToBean(
								responseString, JsonGoodsRecord.class);
						// Data is added only on result 1, but the refresh indicator is stopped on
						// every success response so the list does not stay in the refreshing
						// state.
						if (json != null && json.result == 1) {
							goodslist.addAll(json.data);
							adapter.notifyDataSetChanged();
						}
						listview.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// Undoes the advance made by a failed pull-up so that the next pull-up
						// asks for the same page. For example, 30 becomes 15, while 0 stays 0.
						start = start > 0 ? start -= 15 : start;
						listview.onRefreshComplete();
					}
				});
	}

}
