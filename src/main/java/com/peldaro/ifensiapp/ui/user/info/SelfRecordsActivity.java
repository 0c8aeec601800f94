/*
 * Shows the user's consumption records in an XRecyclerView with refresh and load-more. start is
 * the offset posted with the record request: refresh sets it to 0 and load-more adds 15. Each
 * reply is merged into records and handed to the adapter, and loadComplete ends the loading state
 * after both success and failure.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.SelfRecordsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.SelfRecords;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class SelfRecordsActivity extends IFBaseActivity {

    private XRecyclerView ptrListView;
    private SelfRecordsAdapter mAdapter;
    /**
     * Offset sent as "start". 0 means a fresh list, pages step by 15, and a failed load steps back
     * by one page.
     */
    private int start = 0;
    private List<SelfRecords.SelfRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_records);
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
        ptrListView = (XRecyclerView) findViewById(R.id.xrv_records);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ptrListView.setLayoutManager(manager);

        LinearLayout llEmpty = ((LinearLayout) findViewById(R.id.ll_empty));
        TextView textView = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        textView.setText("还没有任何消费哟");
        // The recycler view shows this while records holds nothing.
        ptrListView.setEmptyView(llEmpty);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("消费记录");
        mAdapter = new SelfRecordsAdapter(this, records);

        ptrListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        ptrListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                start = 0;
                getData();
            }

            @Override
            public void onLoadMore() {
                start += 15;
                getData();
            }
        });
    }

    @Override
    public void getData() {
        // Final so that the callback can rebuild the request URL from the same params for logging.
        final RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        String url = "http://gift.app.example/coin-api_3_2_4-coin_record";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Joins the URL with the parameter string from getPostUrl and logs it; the request
                // itself does not use this string.
                String postUrl = "http://gift.app.example/coin-api_3_2_4-coin_record" + ApiClient.getPostUrl(params, this);
                Logger.i("postUrl = " + postUrl);
                SelfRecords selfRecords = GsonUtils.jsonToBean(responseString, SelfRecords.class);
                if (selfRecords != null) {
                    if (selfRecords.result == 1) {
                        List<SelfRecords.SelfRecord> data = selfRecords.data;
                        // A fresh load clears old rows even when the new page is empty, so the
                        // empty view can appear.
                        if (start == 0) {
                            records.clear();
                        }
                        // A null or empty data list adds nothing.
                        if (data != null && data.size() > 0) {
                            records.addAll(selfRecords.data);
                        }
                    } else {
                        showToast(selfRecords.errmsg);
                    }
                    // Runs after an error result too, so the adapter is reset with the rows
                    // already held.
                    mAdapter.resetData(records);
                }
                ptrListView.loadComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the load-more step so the same page is asked for again. For example, a
                // failure at 30 returns start to 15.
                if (start > 0) {
                    start -= 15;
                }
                ptrListView.loadComplete();
            }
        });
    }
}
