/*
 * Lists the stars linked to the name in the "cname" extra, two per row. regroupItem splits the
 * flat star list from ApiClient.moreStar into pairs, and the pairs replace the contents of lists,
 * the list given to ListViewStarMoreAdapter. Tapping a row opens StarNewsActivity for the first
 * star of that row's pair.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewStarMoreAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonMoreStar;
import com.peldaro.fansheadlines.bean.JsonNewsCommon.Stars;

import java.util.ArrayList;
import java.util.List;

public class MoreStarActivity extends BaseActivity {

	private TextView tv_title;// 标题
	private ImageButton ib_left;// 返回
	private TextView tv_type;// 类型
	private ListView lv;// 列表
	private ListViewStarMoreAdapter adapter;// 适配器
	private List<Stars> listItems;
	/**
	 * One entry per displayed row, each holding two stars.
	 */
	private List<List<Stars>> lists;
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
		tv_title.setText("“" + cname + "”"
				+ getResources().getString(R.string.link_star));

		ib_left = (ImageButton) findViewById(R.id.ib_left);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText(R.string.link_star);

		lv = (ListView) findViewById(R.id.lv);

		listItems = new ArrayList<Stars>();
		lists = new ArrayList<List<Stars>>();

		getData();
		adapter = new ListViewStarMoreAdapter(this, lists);
		lv.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		ib_left.setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MoreStarActivity.this,
						StarNewsActivity.class);
				// Only the id of the first star in the tapped row's pair is passed on, and lists
				// is indexed by the raw position.
				intent.putExtra("starid", lists.get(position).get(0).starid);
				openActivity(StarNewsActivity.class, intent);
			}
		});
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		ApiClient.moreStar(this, cname,
				new ApiClient.IHttpResponseCallback<JsonMoreStar>() {

					@Override
					public void onResponse(JsonMoreStar response) {
						lists.clear();
						lists.addAll(regroupItem(response.data.starinfo));
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 将一维数组转换为二维数组
	 * 
	 * @param list
	 * @return
	 */
	private List<List<Stars>> regroupItem(List<Stars> list) {
		System.out.println("长度" + list.size());
		List<List<Stars>> lists = new ArrayList<List<Stars>>();
		// Pairs are taken off the front of the input, which is emptied as the loop goes. With 5
		// stars, size is 5 / 2 = 2, giving pairs (1,2) and (3,4). The fifth star stays in the
		// input and is not returned.
		int size = (int) list.size() / 2;
		for (int i = 0; i < size; i++) {
			List<Stars> _list = new ArrayList<Stars>();
			_list.add(list.get(0));
			_list.add(list.get(1));
			lists.add(_list);
			list.remove(0);
			list.remove(0);
		}

		return lists;
	}
}
