/*
 * Shows the user's saved news items in a paged XListView. Two counters track paging: startid, an
 * offset sent to ApiClient.collectionList that moves by 15, and page, which starts at 1 and only
 * decides whether more rows remain; refresh resets both and load-more advances both together. A
 * tapped row is handed to ItemOpenContext with isSpecial true, so topic-linked items open as their
 * own article, video or gallery.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewNewsAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonCollection;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收藏
 * 
 */

public class CollectionActivity extends BaseActivity {

	private XListView xListView;

	// 标题部分
	private TextView tv_title;
	private ImageButton ib_left;

	private ListViewNewsAdapter adapter;

	private List<ItemNews> items;

	private int startid = 0;
	
	/**
	 * 1-based count of pages loaded; page * 15 is compared with the server total.
	 */
	private int page=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.collection);

		ib_left = (ImageButton) findViewById(R.id.ib_left);

		xListView = (XListView) findViewById(R.id.xListView);

		items = new ArrayList<ItemNews>();

		getData(true);

		adapter = new ListViewNewsAdapter(this, items, false,true);
		xListView.setAdapter(adapter);
	}

	@Override
	public void setListener() {

		ib_left.setOnClickListener(this);

		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				startid = 0;
				page = 1;
				getData(true);
			}

			@Override
			public void onLoadMore() {
				startid = startid + 15;
				page = page + 1;
				getData(false);

			}

		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position - 1 skips the list's leading header row; the header itself yields -1,
				// which openContext rejects.
				ItemOpenContext.openContext(CollectionActivity.this, items,
						position - 1, true);
			}
		});

	}

	/**
	 * 获取收藏列表
	 * 
	 * @param isRefresh
	 *            true刷新
	 */
	private void getData(final boolean isRefresh) {

		ApiClient.collectionList(this, startid, xListView,
				new ApiClient.IHttpResponseCallback<JsonCollection>() {

					@Override
					public void onResponse(JsonCollection response) {

						xListView.setRefreshTime(new SimpleDateFormat(
								"MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
						xListView.stopRefresh();
						xListView.stopLoadMore();

						// Refresh replaces the list contents; load-more appends to them.
						if (isRefresh) {
							items.clear();
							items.addAll(response.data);
							adapter.notifyDataSetChanged();
						} else {
							items.addAll(response.data);
						}

						adapter.notifyDataSetChanged();

						// Assumes 15 rows per page and a numeric total: with total 40, pages 1 and
						// 2 (15, 30) allow more and page 3 (45) stops.
						if ((page*15) >= Integer.parseInt(response.total)) {
							xListView.setHasMoreData(false);
						} else {
							xListView.setHasMoreData(true);
						}
					}
				});

	}

}
