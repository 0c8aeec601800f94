/*
 * Shows the user's favourited news in a list that grows page by page from the favourites endpoint.
 * getData and load-more both call getLoadMoreData, which sends the current item count as the
 * paging position. parseResultData appends the returned items, toggles the empty hint, and creates
 * the adapter on the first reply or passes it the list after that. Pull-to-refresh has an empty
 * handler, so items are only ever added.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CollectionNews;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class CollectionActivity extends IFBaseActivity {

    private XRecyclerView listview;

    private NewsRAdapter mNewsAdapter;

    private ArrayList<ItemNews> newsList = new ArrayList<ItemNews>();

    /**
     * Starts true for the first request only. parseResultData sets it to false after every reply,
     * so all later requests send false.
     */
    private boolean isRefresh = true;

    private LinearLayout ll_empty_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("我的收藏");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview = (XRecyclerView) findViewById(R.id.xrv_collection);
        listview.setLayoutManager(layoutManager);
        ll_empty_hint = (LinearLayout) findViewById(R.id.ll_empty_hint);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Cleared before the request so load-more requests send false.
                isRefresh = false;
                getLoadMoreData();
            }
        });
    }

    @Override
    public void getData() {

        getLoadMoreData();
    }

    private void getLoadMoreData() {
        // Passes the refresh flag and the number of items already held, e.g. 20 after one 20-item
        // page, so the server can continue after them.
        RequestParams params = ApiClient.setSecDataToParams(isRefresh, newsList.size());
        params.put("memberid", mInfo.getId());
        params.put("did", ConstantValues.imei);
        String url = "http://search.app.example/ugc/getFavList";
        ApiClient.getClientInstance().post(CollectionActivity.this, url, params, new BaseHttpResponseHandler(CollectionActivity.this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                listview.loadComplete();
                // Always false, so each page is appended and never replaces earlier items.
                parseResultData(false, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                listview.loadComplete();
            }
        });
    }

    /**
     * The parameter has the same name as the field and is copied into it. The hint and adapter
     * update below run even when the reply is empty or cannot be parsed.
     */
    private void parseResultData(boolean isRefresh, String responseData) {
        this.isRefresh = isRefresh;
        if (!TextUtils.isEmpty(responseData)) {
            CollectionNews mJsonNews = GsonUtils.jsonToBean(responseData, CollectionNews.class);

            if (mJsonNews != null) {
                if (mJsonNews.result == 1) {
                    List<ItemNews> data = mJsonNews.data;
                    if (data != null && data.size() > 0) {
                        newsList.addAll(data);
                    }
                } else {
                    // A result other than 1 shows the server's errmsg and leaves the list
                    // unchanged.
                    showToast(mJsonNews.errmsg);
                }
            } else {
                Logger.e("mJsonNews is null");
            }
        } else {
            Logger.e("responseData is null");
        }

        // The hint follows the whole accumulated list, not the last page, so a failed later page
        // does not bring it back.
        if(newsList != null && newsList.size() > 0) {
            ll_empty_hint.setVisibility(View.GONE);
        } else {
            ll_empty_hint.setVisibility(View.VISIBLE);
        }

        // The adapter is created on the first reply, so the list has no adapter until a reply
        // arrives. Later replies pass the header count and the grown list to setSourceData.
        if (mNewsAdapter == null) {
            mNewsAdapter = new NewsRAdapter(CollectionActivity.this, newsList, true, true, true, false, 14);
            listview.setAdapter(mNewsAdapter);
        } else {
            mNewsAdapter.setSourceData(listview.getHeaderViewsCount(), newsList);
        }
    }
}
