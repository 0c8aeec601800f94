/*
 * Shows the news feed in an XListView topped by a banner, and one ApiClient.newsList request per
 * page fills both. On refresh getData replaces the list and rebuilds the banner from the focus
 * items; on load-more it only appends rows at the next offset of 15. The fragment registers with
 * EventBus in initView and unregisters in onDestroyView. While registered, an EventTopText with
 * mark 0 scrolls the list to the top. Taps on rows and on banner images both open the matching
 * item through ItemOpenContext.
 */
package com.peldaro.fansheadlines.ui;

import android.view.View;
import android.widget.AdapterView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewNewsAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonNews;
import com.peldaro.fansheadlines.common.EventTopText;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.view.BannerView;
import com.peldaro.fansheadlines.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsFragment extends BaseFragment {
	private BannerView bannerView;
	private XListView xListView;
	private List<ItemNews> newsList;
	private ListViewNewsAdapter adapter;
	private int startid = 0;
	private List<ItemNews> bannerlist;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView() {
		bannerView = new BannerView(getActivity());
		xListView = (XListView) view.findViewById(R.id.xListView);
		newsList = new ArrayList<ItemNews>();
		bannerlist = new ArrayList<ItemNews>();
		getData(true);
		adapter = new ListViewNewsAdapter(getActivity(), newsList,false,false);
		// The banner is added as a header before setAdapter, so it comes ahead of every news row
		// in list positions.
		xListView.addHeaderView(bannerView,null,true);
		xListView.setAdapter(adapter);
		EventBus.getDefault().register(this);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted EventTopText; other marks are ignored
	 * here.
	 */
	public void onEventMainThread(EventTopText event) {
		if (event.getMark() == 0) {
			xListView.setSelection(0);
		}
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
				startid += 15;
				getData(false);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 2 maps to newsList index 0, stepping over the rows that sit ahead of
				// the news items.
				ItemOpenContext.openContext(getActivity(), newsList, position - 2, false);
			}
		});
		bannerView.setImageViewOnClickCallback(new BannerView.ImageViewOnClickCallback() {
			@Override
			public void onClick(int position) {
				// Banner positions index bannerlist directly, and bannerlist holds the focus items
				// from the last refresh.
				ItemOpenContext.openContext(getActivity(), bannerlist, position, false);
			}
		});
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_news;
	}

	private void getData(final boolean isRefresh) {
		ApiClient.newsList(getActivity(), startid, new ApiClient.IHttpResponseCallback<JsonNews>() {
			@Override
			public void onResponse(JsonNews response) {
				xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if (isRefresh) {
					newsList.clear();
					// The banner changes only on refresh; load-more responses leave bannerlist and
					// the banner as they were.
					bannerlist = response.data.focus;
					initBanner();
				}
				newsList.addAll(response.data.list);
				adapter.notifyDataSetChanged();
				// total arrives as text and must parse as an int. startid is the offset of the
				// page just loaded. With total 30, offset 0 allows more and 15 with its 15 rows
				// stops.
				if (startid + response.data.list.size() >= Integer.parseInt(response.total)) {
					xListView.setHasMoreData(false);
				} else {
					xListView.setHasMoreData(true);
				}
			}
		});
	}

	private void initBanner() {
		List<BannerView.BannerData> bannerDatas = new ArrayList<BannerView.BannerData>();
		for (ItemNews item : bannerlist) {
			// BannerData is an inner class, so each instance is created through the bannerView it
			// belongs to.
			BannerView.BannerData bannerData = bannerView.new BannerData();
			bannerData.url = item.image;
			bannerData.title = item.title;
			bannerDatas.add(bannerData);
		}
		bannerView.initData(bannerDatas);
	}
}
