/*
 * Shows the list of members the user follows, loaded from the server, with pull-to-refresh and a
 * header button that opens DiscoverActivity. getData depends on the list, adapter and empty label
 * that initView creates, and refresh and confirmed energy contributions both call it again. Each
 * successful load updates the user's energy on mInfo, replaces the adapter's data and stores
 * lowestEnergy, which devoteEnergy later sends.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MembersAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonFollowList;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 追随的人
 */
public class FollowersActivity extends IFBaseActivity {

    private TextView tv_empty;
    private TextView right;
    private XRecyclerView xrvFollowers;
    private MembersAdapter mAdapter;

    //最低能量
    private int lowestEnergy;

    /**
     * Backing list handed to the adapter on creation; later loads go through the adapter's
     * resetData instead of this field.
     */
    private List<JsonFans> source = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengers);
    }

    @Override
    public void initView() {
        xrvFollowers = (XRecyclerView) findViewById(R.id.xrv_challengers);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        xrvFollowers.setLayoutManager(manager);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("还没有追随任何人哦");
        // Hidden at start and shown only once a response proves there is nothing to list.
        tv_empty.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("追随的人");
        right = (TextView) findViewById(R.id.tv_cancelr);
        right.setVisibility(View.VISIBLE);
        right.setText("发现");
        mAdapter = new MembersAdapter(this, source, 0);
        xrvFollowers.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        right.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        xrvFollowers.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list from the server.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void getData() {
        TreeMap<String, String> params = ApiClient.getLatestTreeMap();
        // The signed query string from ApiClient is appended directly after the "?" at the end of
        // the url.
        final String encrypParams = ApiClient.getLatestEncryption(params);
        final String url = "http://api.fansapp.example/energy/follow_list/?";
        ApiClient.getClientInstance().get(url + encrypParams, new BaseHttpResponseHandler(this, url, encrypParams) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // loadComplete runs in both onSuccess and onFailure, so the refresh indicator
                // stops whatever the outcome.
                xrvFollowers.loadComplete();
                JsonFollowList mResult = GsonUtils.jsonToBean(responseString, JsonFollowList.class);
                // An unparseable body shows the empty label but keeps whatever rows the adapter
                // already holds.
                if (null == mResult) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else if (mResult.result == 1) {
                    // A null or empty data list counts as empty; otherwise the label is hidden
                    // again after an earlier empty load.
                    tv_empty.setVisibility(mResult.getData() == null || mResult.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    mInfo.setEnergy(mResult.getSelf_energy());
                    mAdapter.resetData(mResult.getData());
                    // Kept for devoteEnergy; it stays 0 until the first load with result 1.
                    lowestEnergy = mResult.getEnergy();
                } else {
                    // Any result code other than 1 only shows the server message, leaving the list
                    // and energy untouched.
                    showToast(mResult.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                xrvFollowers.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancelr:
                openActivity(DiscoverActivity.class, null);
                break;
        }
    }


    /**
     * 贡献能量
     */
    public void devoteEnergy(String uniqueid){
        // Contributes lowestEnergy from the last successful load, then reloads the list so the new
        // energy figures show.
        ApiClient.getInstance().devoteEnergy(this, uniqueid, lowestEnergy, new IOnClickOkWithParamsListener<String>() {
            @Override
            public void onClickOk(String str) {
                getData();
            }
        });
    }

}
