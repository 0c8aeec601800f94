/*
 * Shows a paged list of activity entries in an XListView. initView builds the backing list,
 * requests the first page, attaches the adapter and registers on the default EventBus, which
 * onDestroyView undoes. Refresh resets the offset and replaces rows; load-more moves it forward 15
 * and appends. A tapped row opens CommonNewsActivity, and an EventTopText with mark 2 scrolls back
 * to the top.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewCamaignAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonCamaign;
import com.peldaro.fansheadlines.common.EventTopText;
import com.peldaro.fansheadlines.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最新活动
 * 
 */

public class CamaignFragment extends BaseFragment {

	private XListView xListView;

	private ListViewCamaignAdapter adapter;

	private List<JsonCamaign.Data> newsList;

	/**
	 * Row offset of the page requested next; 0 on refresh, plus 15 per load-more.
	 */
	private int startid = 0;

	@Override
	public void onClick(View v) {

	}

	/**
	 * 返回顶部
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventTopText event) {
		// Only mark 2 is handled here; other marks are ignored by this fragment.
		if (event.getMark() == 2) {
			xListView.setSelection(0);
		}
	}

	@Override
	public void initView() {

		xListView = (XListView) view.findViewById(R.id.xListView);

		newsList = new ArrayList<JsonCamaign.Data>();

		// 请求数据
		getData(true);

		adapter = new ListViewCamaignAdapter(getActivity(), newsList);
		xListView.setAdapter(adapter);

		// Registering makes onEventMainThread receive EventTopText posts; it is paired with the
		// unregister in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void setListener() {

		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				startid = 0;
				getData(true);
			}

			@Override
			public void onLoadMore() {
				// Assumes the server returns pages of 15 rows; the offset moves by 15 whatever the
				// last page held.
				startid = startid + 15;
				getData(false);
			}

		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 头部占用position=0
				if (position >= 1 && position - 1 < newsList.size()) {

					Intent intent = new Intent(getActivity(),
							CommonNewsActivity.class);
					// Rows map to newsList by position - 1; contentid is sent as articleid, and
					// aid travels with isCamaign 1 to mark an activity entry.
					intent.putExtra("articleid",
							newsList.get(position - 1).contentid);
					intent.putExtra("title", newsList.get(position - 1).title);
					intent.putExtra("shareurl",
							newsList.get(position - 1).linkurl);
					intent.putExtra("imgurl", newsList.get(position - 1).image);
					intent.putExtra("aid", newsList.get(position - 1).aid);
					intent.putExtra("isVideo", 0);
					intent.putExtra("isCamaign", 1);
					// activity_status为3时标记为已结束
					if (newsList.get(position - 1).activity_status.equals("3")) {
						// Any status string other than "3" gives 0.
						intent.putExtra("isOver", 1);
					} else {
						intent.putExtra("isOver", 0);
					}
					((BaseActivity) getActivity()).openActivity(
							CommonNewsActivity.class, intent);

				}
			}

		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_camaign;
	}

	// 获取数据
	private void getData(final boolean isRefresh) {

		ApiClient.camaignList(getActivity(), startid,
				new ApiClient.IHttpResponseCallback<JsonCamaign>() {

					@Override
					public void onResponse(JsonCamaign response) {

						// 停止刷新的一堆操作
						xListView.setRefreshTime(new SimpleDateFormat(
								"MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
						xListView.stopRefresh();
						xListView.stopLoadMore();

						if (isRefresh) {
							// Refresh discards earlier rows before adding the new page; load-more
							// keeps them and appends.
							newsList.clear();
						}

						newsList.addAll(response.data);

						adapter.notifyDataSetChanged();

						// More data is offered while startid plus the rows received is below
						// total, which must be a numeric string. For example, with total 40, loads
						// at 0 and 15 allow more, and 30 with its 10 rows stops.
						if (startid + response.data.size() >= Integer.parseInt(response.total)) {
							xListView.setHasMoreData(false);
						} else {
							xListView.setHasMoreData(true);
						}

					}
				});

	}

}
