/*
 * Lists the news articles linked to the name passed in the "cname" extra, fetched once from
 * ApiClient.moreNews when the view is built. Each response replaces the contents of listItems, the
 * list object given to the adapter, and notifyDataSetChanged redraws the rows. Tapping a row hands
 * that list and an index to ItemOpenContext.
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
import com.peldaro.fansheadlines.bean.JsonMoreNews;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MoreNewsActivity extends BaseActivity {

	private TextView tv_title;// 标题
	private ImageButton ib_left;// 返回
	private TextView tv_type;// 类型
	private XListView lv;// 列表
	private ListViewNewsAdapter adapter;// 适配器
	private List<ItemNews> listItems;
	private String cname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morenews);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			this.finish();
			break;
		}
	}

	@Override
	public void initView() {
		cname = getIntent().getStringExtra("cname");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("“" + cname + "”" + getResources().getString(R.string.link_news));
		
		ib_left = (ImageButton) findViewById(R.id.ib_left);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(R.string.link_news);
		
		lv = (XListView) findViewById(R.id.lv);

		// The response callback clears and refills this same object rather than assigning a new
		// list.
		listItems = new ArrayList<ItemNews>();
		getData();
		adapter = new ListViewNewsAdapter(this, listItems, false, false);
		lv.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		ib_left.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is reduced by one before indexing listItems, so a tap at position 1
				// opens item 0.
				ItemOpenContext.openContext(MoreNewsActivity.this, listItems,
						position - 1, false);
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		ApiClient.moreNews(this, cname,
				new ApiClient.IHttpResponseCallback<JsonMoreNews>() {

					@Override
					public void onResponse(JsonMoreNews response) {
						// Clearing first means a repeated response replaces the rows instead of
						// adding to them.
						listItems.clear();
						listItems.addAll(response.data.articleinfo);
						adapter.notifyDataSetChanged();
					}
				});
	}
}
