/*
 * Shows a special topic as a banner header above a paged, pull-to-refresh news list. initView
 * reads the "topicid" extra, builds the header and binds newsList to a ListViewNewsAdapter.
 * getData fetches one page from ApiClient.specialList at offset startid and either replaces or
 * extends newsList. The XListView refresh and load-more callbacks move startid before each fetch,
 * and item taps map list positions back to newsList indexes.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewNewsAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonSpecial;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏界面
 */
public class SpecialAcitvity extends BaseActivity {

	private TextView tv_title;
	private ImageButton ib_left;
	private String topicid;
	private XListView xListView;
	private ListViewNewsAdapter adapter;
    private ImageView iv_banner;
	/**
	 * Offset of the page last requested. It is reset to 0 on refresh and advanced by 15 per
	 * load-more.
	 */
	private int startid = 0;
	/**
	 * The adapter holds this same list instance, so getData changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<ItemNews> newsList;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		// Requests the page at offset 0 in refresh mode, so the response replaces newsList rather
		// than appending to it.
		getData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		
		// Inflated without a parent. Only its inner ll is added to the list as a header, together
		// with the banner it finds there.
		View head_view = LayoutInflater.from(this).inflate(
				R.layout.layout_special_head, null);

		
		topicid = getIntent().getStringExtra("topicid");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.special);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		xListView = (XListView) findViewById(R.id.lv);
		iv_banner = (ImageView) head_view.findViewById(R.id.iv_banner);
		ll = (LinearLayout) head_view.findViewById(R.id.ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv_banner.getLayoutParams();
		// The banner spans the screen at a 5:1 ratio, for example 1080 by 216px.
		params.height = mAppContext.ScreenWidth / 5;
		params.width = mAppContext.ScreenWidth;
		iv_banner.setLayoutParams(params);

		newsList = new ArrayList<ItemNews>();
		getData(true);
		adapter = new ListViewNewsAdapter(this, newsList, false,true);
		// The header takes a list position, which is part of the offset handled in onItemClick.
		xListView.addHeaderView(ll, null, true);
		xListView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		ib_left.setOnClickListener(this);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to the first page, and getData(true) clears the old rows when
				// it responds.
				startid = 0;
				getData(true);
				
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the next block of 15 after the current offset.
				startid = startid + 15;
				getData(false);
				
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 come before the first article, so position 2 maps to newsList
				// index 0 and taps above it are ignored.
				if (position - 2 >= 0) {
					ItemOpenContext.openContext(SpecialAcitvity.this,
							newsList, position - 2, true);
				}
			}
		});
	}

	/**
	 * 接口数据解析.
	 * 
	 * @param isRefresh
	 *            the is refresh
	 */
	private void getData(final boolean isRefresh) {

		ApiClient.specialList(this, topicid, startid, new ApiClient.IHttpResponseCallback<JsonSpecial>() {

			@Override
			public void onResponse(JsonSpecial response) {
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The banner image is set again on every response, including load-more pages.
				imageLoader
						.displayImage(response.data.banner.images, iv_banner,
								SpecialAcitvity.this.mAppContext.options);
				
				// Refresh replaces the rows and ends the pull indicator. Load-more appends the
				// page and ends the footer indicator.
				if (isRefresh) {
					newsList.clear();
					newsList.addAll(response.data.list);
					xListView.stopRefresh();
				} else {
					newsList.addAll(response.data.list);
					xListView.stopLoadMore();
				}
				adapter.notifyDataSetChanged();
				// startid is the offset of the page just requested. With total "40", offsets 0 and
				// 15 still report more data, and the load at 30 with its 10 rows ends paging. A
				// total that is not an integer makes parseInt throw NumberFormatException.
				if (startid + response.data.list.size() >= Integer.parseInt(response.total)) {
					xListView.setHasMoreData(false);
				} else {
					xListView.setHasMoreData(true);
				}
			}
		});
	}

}
