/*
 * Shows a paged list of hot news fetched through ApiClient.hotList in an XListView. startid is the
 * row offset sent with each request: pull-to-refresh resets it to 0 and replaces the list, while
 * load-more advances it by 15 and appends. Each response stops both loading indicators, stamps the
 * refresh time and decides whether more rows can be loaded. Tapping a row opens it through
 * ItemOpenContext with the shared newsList.
 */
package com.peldaro.fansheadlines.ui;

import android.view.View;
import android.widget.AdapterView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewNewsAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonHot;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 热门界面
 */
public class HotFragment extends BaseFragment {
    private XListView xListView;
    private ListViewNewsAdapter adapter;
    private List<ItemNews> newsList;
    /**
     * Offset of the first row requested from the server; it goes 0, 15, 30 as pages are loaded.
     */
    private int startid = 0;


    @Override
    public void initView() {
        xListView = (XListView) view.findViewById(R.id.xListView);
        newsList = new ArrayList<>();
        // The response callback calls adapter.notifyDataSetChanged, so this relies on the response
        // arriving after the adapter is created on the next lines.
        getData(true);
        adapter = new ListViewNewsAdapter(getActivity(), newsList, false,false);
        xListView.setAdapter(adapter);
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
                // Advanced before the request is sent, so the callback's more-data check sees the
                // offset of the page it just received.
                startid = startid + 15;
                getData(false);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing newsList, so position 1
                // opens item 0.
                ItemOpenContext.openContext(getActivity(), newsList, position - 1, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void onClick(View v) {

    }

    private void getData(final boolean isRefresh) {

        ApiClient.hotList(getActivity(), startid, new ApiClient.IHttpResponseCallback<JsonHot>() {
            @Override
            public void onResponse(JsonHot response) {
                // Shown as month-day hour:minute:second at the moment the response arrives.
                xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // A refresh empties the list before adding, so it then holds only the first page;
                // a load-more keeps the earlier rows.
                if (isRefresh) {
                    newsList.clear();
                }
                newsList.addAll(response.data.list);
                adapter.notifyDataSetChanged();
                // More loading stays on until the requested offset plus the rows received reaches
                // the server total. With total "40", offsets 0 and 15 leave it on, and 30 with its
                // 10 rows turns it off. parseInt throws if total is not a whole number.
                if(startid + response.data.list.size()>=Integer.parseInt(response.total)){
                    xListView.setHasMoreData(false);
                }else{
                    xListView.setHasMoreData(true);
                }

            }
        });

    }
}
