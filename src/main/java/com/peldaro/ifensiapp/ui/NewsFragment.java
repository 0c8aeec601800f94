/*
 * Shows a paged list of news items with a banner header of focus items, and keeps a cached copy of
 * the first page. getData parses the cached JSON stored under "news" first and then requests a
 * fresh first page. Pull-down resets startid to 0 and reloads; pull-up moves startid on by 15 and
 * appends. parseResult clears the list and rebuilds the banner only for a refresh, then sets the
 * pull mode from the server's total. A banner tap on a paid item that is not yet recorded as paid
 * hands mHandler to pay; the handler's message 2 reports the result and records liveId as paid
 * when the status is "9000".
 */
package com.peldaro.ifensiapp.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonNews;
import com.peldaro.ifensiapp.bean.PayResult;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.BannerView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 新闻页
 */
public class NewsFragment extends IFBaseFragment  {

    private NewsAdapter mNewsAdapter;
    private List<ItemNews> newsList;
    private PullToRefreshListView listview;
    private LinearLayout llEmpty;
    private BannerView bannerView;
    private List<ItemNews> bannerlist;

    /**
     * Offset of the first item requested. It rises by 15 per pull-up, returns to 0 on pull-down,
     * and falls back by 15 when a load-more fails.
     */
    private int startid = 0;
    /**
     * linkid of the last tapped banner item. mHandler reads it later to record which item was
     * paid, so it must be set before pay is called.
     */
    private String liveId;
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        newsList = new ArrayList<>();
        // The adapter holds this same list, so parseResult changes newsList in place and then only
        // needs notifyDataSetChanged.
        mNewsAdapter = new NewsAdapter(getActivity(), newsList);

        bannerlist = new ArrayList<>();
        bannerView = new BannerView(getActivity());

        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // The banner is added as a header before the adapter is set below, which ListView requires
        // on older Android releases.
        listview.getRefreshableView().addHeaderView(bannerView);

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        listview.setEmptyView(llEmpty);
        TextView tvEmptyHint = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("很抱歉，没有新闻");

        listview.setAdapter(mNewsAdapter);
    }

    @Override
    public void setListener() {
        bannerView.setImageViewOnClickCallback(new IOnClickOkWithParamsListener<Integer>() {
            @Override
            public void onClickOk(Integer t) {
                // t is an index into bannerlist, which parseResult replaces on each refresh, so
                // the tap always resolves against the latest focus items.
                ItemNews itemNews = bannerlist.get(t);
                if (itemNews != null) {
                    liveId = itemNews.linkid;
                    // Paid items that InfoConfig does not record as paid start payment; every
                    // other item opens directly by its type.
                    if (itemNews.getIspay() == 1 && !InfoConfig.isPay(context, liveId)) {
                        pay(mHandler);
                    } else {

                        ItemOpenContext mItemOpenContext = new ItemOpenContext();
                        mItemOpenContext.intentByType(context, itemNews);
                    }
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list keeps one header of its own, and the banner makes two, so
                // the header rows are skipped before indexing newsList. With the banner, position
                // 3 maps to newsList index 1; without it, position 3 maps to index 2.
                if (((ListView)listview.getRefreshableView()).getHeaderViewsCount() > 1) {
                    if (position < 2) {
                        return;
                    } else {
                        position -= 2;
                    }
                } else {
                    if (position < 1) {
                        return;
                    } else {
                        position -= 1;
                    }
                }
                ItemOpenContext mItemOpenContext = new ItemOpenContext();
                mItemOpenContext.openContext(getActivity(), newsList.get(position));
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always reloads from the first page and replaces the list.
                startid = 0;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The step of 15 must match the "limit" sent in getData(boolean), or pages would
                // overlap or leave gaps.
                startid += 15;
                getData(false);
            }
        });
    }

    @Override
    public void getData() {
        // 获取缓存
        String newsJson = InfoConfig.getHomeJson(context, "news");
        // Cached JSON is shown first so the list is not empty while the network request runs; it
        // is parsed as a refresh because it is always a first page.
        if (!TextUtils.isEmpty(newsJson)) {
            parseResult(true, newsJson);
        }

        // 获取最新数据
        getData(true);
    }

    /**
     * 请求数据
     * @param isRefresh 是否是刷新，刷新时清空列表并解析轮播数据
     */
    private void getData(final boolean isRefresh) {
        final RequestParams params = ApiClient.setSecDataToParams();
        params.put("limit", 15);
        params.put("start", startid);

        ApiClient.getClientInstance().post(context, "http://api.portal.example/focus-api_2_6-newslist", params, new BaseHttpResponseHandler(context, "http://api.portal.example/focus-api_2_6-newslist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Only refresh responses are cached, so the cache never holds a later page.
                if (isRefresh) {
                    InfoConfig.putHomeJson(context, "news", responseString);
                }
                // The refresh indicator is stopped before parsing, so it ends even when
                // parseResult rejects the response.
                listview.onRefreshComplete();
                parseResult(isRefresh, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The offset moves back only for a failed load-more, so the next pull-up asks for
                // the same page again, for example 30 back to 15.
                if (!isRefresh) {
                    startid -= 15;
                }
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    private void initBanner() {
        // With no focus items the banner header is removed, and clicks then use the one-header
        // offset.
        if (bannerlist == null || bannerlist.isEmpty()) {
            listview.getRefreshableView().removeHeaderView(bannerView);
        } else {
            List<BannerView.BannerData> bannerDatas = new ArrayList<>();
            for (ItemNews _bannerlist : bannerlist) {
                BannerView.BannerData bannerData = bannerView.new BannerData();
                bannerData.url = _bannerlist.focusimage;
                bannerData.title = _bannerlist.title;
                bannerDatas.add(bannerData);
            }
            bannerView.initData(bannerDatas);

            // A header count of 1 means the banner was removed by an earlier empty refresh; the
            // check stops it from being added twice.
            if (((ListView) listview.getRefreshableView()).getHeaderViewsCount() == 1) {
                listview.getRefreshableView().addHeaderView(bannerView);
            }
        }
    }

    /** 解析结果
     * @param isRefresh 是否是刷新
     * @param responseString 返回数据
     */
    private void parseResult(boolean isRefresh, String responseString) {
        JsonNews mRequestResult = GsonUtils.jsonToBean(responseString, JsonNews.class);
        // Responses that fail to parse or whose result is not 1 leave the list, banner and mode
        // unchanged.
        if (mRequestResult != null && mRequestResult.result == 1) {
            if (isRefresh) {
                newsList.clear();
                bannerlist = mRequestResult.data.focus;
                initBanner();
            }
            List<ItemNews> dataList = mRequestResult.data.list;

            // A null item list still lets a refresh clear the old items and notify the adapter.
            if (dataList != null) {
                newsList.addAll(dataList);
            }
            mNewsAdapter.notifyDataSetChanged();

            // Pull-up stays enabled only while more items remain: with startid 30 and total "40",
            // 45 ≥ 40 leaves pull-down only. A total that is not a number makes parseInt throw.
            if (startid + 15 >= Integer.parseInt(mRequestResult.total)) {
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listview.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    /**
     * Only message 2 is handled; msg.obj must be the result string that PayResult parses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();

                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    DialogUtil.getInstance().makeToast(context, "支付成功");
                    // Recording liveId as paid makes the next tap on that item open it directly
                    // instead of paying again.
                    InfoConfig.putLivePay(context, liveId);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        DialogUtil.getInstance().makeToast(context, "支付确认中...");
                    } else {
                        // 其他值视为支付失败
                        DialogUtil.getInstance().makeToast(context, "支付失败");
                    }
                }
                break;
            }
        }
    };
}
