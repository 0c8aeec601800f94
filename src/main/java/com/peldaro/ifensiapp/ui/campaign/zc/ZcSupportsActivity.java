/*
 * Shows the paged list of supporters for the project whose zc_id arrives in the intent. getData
 * sets the title and loads page 0. Pull-to-refresh resets page to 0, load-more increments it, and
 * both call getList. getList posts the id and the page number, clears the shared list only for
 * page 0, appends the new rows, and pushes the whole list to the adapter. loadComplete is called
 * on both success and failure, so the loading state ends either way.
 */
package com.peldaro.ifensiapp.ui.campaign.zc;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ZcSupportsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonZcSupportsList;
import com.peldaro.ifensiapp.bean.JsonZcSupportsList.JsonZcSupports;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class ZcSupportsActivity extends IFBaseActivity {

    private XRecyclerView xrvSupports;

    private ZcSupportsAdapter adapter;

    /**
     * A single list, also handed to the adapter, to which pages are appended in the order their
     * responses arrive.
     */
    private List<JsonZcSupports> comments = new ArrayList<>();

    /**
     * Zero-based page counter: the first load sends 0, two load-mores send 1 then 2, and a refresh
     * sets it back to 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zc_supports);
    }

    @Override
    public void initView() {

        xrvSupports = (XRecyclerView)findViewById(R.id.xrv_zc_supports);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvSupports.setLayoutManager(linearLayoutManager);

        adapter = new ZcSupportsAdapter(this, comments);
        xrvSupports.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        xrvSupports.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getList();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is built, so getList sends the new page number.
                page++;
                getList();
            }
        });

        findViewById(R.id.rl_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        ((TextView)findViewById(R.id.tv_title)).setText("支持列表");

        getList();
    }

    private void getList(){
        HashMap<String, Object> params = ApiClient.getNewParamsMap();
        // The project id is read from the intent on every request, so refreshes and later pages
        // use the same id.
        params.put("id", getIntent().getStringExtra("zc_id"));
        params.put("page", page);
        RequestParams request = ApiClient.getNativeRsaParams(this, params);

        String url = "http://joker.app.peldaro.com/crowd/crowd_mem_list/";

        ApiClient.getClientInstance().post(url
                , request, new BaseHttpResponseHandler(this, url, request) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);

                        // Loading is marked complete before parsing, so the indicator stops even
                        // when the body cannot be parsed.
                        xrvSupports.loadComplete();

                        JsonZcSupportsList mResult = GsonUtils
                                .jsonToBean(responseString, JsonZcSupportsList.class);

                        if (mResult != null) {
                            if (mResult.result == 1){
                                // Page 0 replaces the existing rows, and any later page is
                                // appended after them.
                                if (page == 0){
                                    comments.clear();
                                }

                                comments.addAll(mResult.data);
                                adapter.resetData(comments);
                            } else {
                                showToast(mResult.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // A failed request still ends the refresh or load-more state, and it
                        // leaves the list unchanged.
                        xrvSupports.loadComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
