/*
 * Shows the user's own campaigns in a pull-to-refresh, load-more list. getData issues the first
 * request, the XRecyclerView loading listener issues later ones, and getList posts a page number
 * and merges the parsed ClubEventList into mSource. isRefresh and page are shared between the
 * listener and the response callback. Together they decide whether the list is replaced or
 * appended and which page comes next.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CampaignAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CampaignData;
import com.peldaro.ifensiapp.bean.ClubEventList;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 我的活动界面
 */

public class SelfCampaignActivity extends IFBaseActivity
{
    private XRecyclerView mListView;
    /**
     * The same list object is handed to the adapter and refilled in place.
     */
    private List<CampaignData> mSource = new ArrayList<>();
    private CampaignAdapter mAdapter;
    /**
     * Starts true so the first request from getData behaves as a refresh.
     */
    private boolean isRefresh = true;
    /**
     * Next page to request on load more; a refresh always requests page 0 and then sets this to 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_campaign);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Opens MainActivity with index 1; FLAG_ACTIVITY_CLEAR_TOP removes activities above an
            // existing MainActivity instance in the task.
            case R.id.btn_join://去参加
                Intent intent = new Intent();
                intent.putExtra("index",1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openActivity(MainActivity.class,intent);
                break;
        }

    }

    @Override
    public void initView()
    {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.fans_user_activity));

        mListView = (XRecyclerView) findViewById(R.id.xrv_campaign);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(manager);
        LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty_hint);
        findViewById(R.id.btn_join).setOnClickListener(this);
        mListView.setEmptyView(llEmpty);
        mAdapter = new CampaignAdapter(this,mSource,0);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener()
    {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mListView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                isRefresh = true;
                getList();
            }

            @Override
            public void onLoadMore()
            {
                isRefresh = false;
                getList();
            }
        });
    }

    @Override
    public void getData()
    {
        getList();
    }

    private void getList()
    {
        HashMap map = ApiClient.getNewParamsMap();
        if (isRefresh){
            // The first load sends 0 and sets page to 1. A load more then sends 1 and moves page
            // to 2, and the next one sends 2.
            map.put("page",0);
        }else {
            map.put("page",page);
        }
        final RequestParams params = ApiClient.getNativeRsaParams(SelfCampaignActivity.this,map);

        String url = "https://joker.app.example/supermember/activity_show/";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(SelfCampaignActivity.this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // Called on both success and failure so the refresh or load-more indicator always
                // ends.
                mListView.loadComplete();

                ClubEventList mResult = GsonUtils.jsonToBean(responseString,ClubEventList.class);
                if (mResult!=null)
                {
                    if (mResult.result == 1)
                    {
                        // page changes only on result 1, so a failed or rejected load more retries
                        // the same page.
                        if (isRefresh){
                            mSource.clear();
                            page = 1;
                        }else {
                            page++;
                        }
                        mSource.addAll(mResult.data);

                    }else {
                        showToast(mResult.errmsg);
                    }
                    // The adapter is reset whenever a response parses, even on an error result, in
                    // which case mSource is left as it was.
                    mAdapter.resetData(mSource);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                mListView.loadComplete();
            }
        });
    }
}
