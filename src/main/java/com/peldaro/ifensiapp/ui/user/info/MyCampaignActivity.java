/*
 * Lists the user's campaigns in a pull-to-refresh list, loaded in pages of 15 by POST requests
 * built from ApiClient.setSecDataToParams plus the current offset. Pulling down resets the offset
 * to 0 and replaces the rows; pulling up advances it by 15 and appends. mSource backs the
 * ClubEventAdapter and is rebuilt after each successful page. A failed request steps the offset
 * back, so the same page is requested again. The join button returns to MainActivity with index 1.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ClubEventAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ClubEventList;
import com.peldaro.ifensiapp.bean.ContData;
import com.peldaro.ifensiapp.bean.FansEventList;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.MainActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的活动列表
 */
public class MyCampaignActivity extends IFBaseActivity {
    private PullToRefreshListView mListView;
    private List<ContData> mSource;  //listview数据源
    private ClubEventAdapter mAdapter; // listView 适配器

    /**
     * Offset sent with the next request. It moves in steps of 15, the page size used by the pull
     * handlers.
     */
    private int start = 0;  //分页开始点

    public MyCampaignActivity() {
        // Created here so the adapter built in initView gets a non-null list.
        mSource = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_campaign);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_join:
                // Carries extra index 1. CLEAR_TOP drops the activities above an existing
                // MainActivity instead of stacking a new one.
                Intent intent = new Intent();
                intent.putExtra("index", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openActivity(MainActivity.class, intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的活动");
        mListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty_hint);

        findViewById(R.id.btn_join).setOnClickListener(this);

        // The empty-hint layout shows whenever the adapter has no rows.
        mListView.setEmptyView(llEmpty);
        mAdapter = new ClubEventAdapter(MyCampaignActivity.this, mSource, -1);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after two pull-ups start is 30, and a failed request then steps it back
                // to 15.
                start += 15;
                getList();
            }
        });
    }

    @Override
    public void getData() {
        getList();
    }

    private void getList() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);

        ApiClient.getClientInstance().post("http://app.service.example/member-api_2_7-activity_show", params, new BaseHttpResponseHandler(
                this, "http://app.service.example/member-api_2_7-activity_show", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ClubEventList mResult = GsonUtils.jsonToBean(responseString, ClubEventList.class);
                // A response that does not parse skips both the adapter update and
                // onRefreshComplete.
                if (mResult != null) {
                    if (mResult.result == 1) {
                        // The first page replaces the old rows; later pages are appended to them.
                        if (start == 0) {
                            mSource.clear();
                        }
                        mSource.addAll(mResult.data);
                        // The utility's returned list becomes the new mSource, which resetData
                        // then hands to the adapter.
                        mSource = CommonUtil.removeDuplicationWithList(mSource);
                    } else {
                        // A result other than 1 leaves the rows unchanged and shows the server's
                        // error message.
                        showToast(mResult.error_msg);
                    }
                    mAdapter.resetData(mSource);
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the advance from a pull-up so a retry requests the same offset. At 0 it
                // stays 0.
                start = start > 0 ? start - 15 : start;
                mListView.onRefreshComplete();
            }
        });
    }
}
