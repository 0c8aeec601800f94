/*
 * Shows a paged list of winners for one activity with pull-to-refresh. The page counter and the
 * isRefresh flag are shared between the refresh listener and the response handler. Pulling down
 * resets to page 0 and replaces the list, while pulling up requests the next page and appends to
 * it. getData loads the first page, because isRefresh starts true.
 */
package com.peldaro.ifensiapp.ui.campaign.fans;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WinnersAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.WinnerResult;
import com.peldaro.ifensiapp.bean.Winners;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * ● 中奖名单
 */
public class WinnersActivity extends IFBaseActivity {
    private PullToRefreshListView lvWinners;

    /**
     * The adapter is created over this list. A refresh replaces the reference with the response's
     * list, and later appends then go into that new list, which is handed back through resetData.
     */
    private List<WinnerResult.Winner> winnerlist = new ArrayList<>();
    private WinnersAdapter adapter;

    /**
     * The next page to request. For example, a refresh sends 0 and a success makes it 1; a pull-up
     * then sends 1, and its success makes it 2.
     */
    private int page = 0;

    private boolean isRefresh = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winners);
    }

    @Override
    public void initView() {
        lvWinners = (PullToRefreshListView) findViewById(R.id.lv_winners);
        lvWinners.setEmptyView(findViewById(R.id.tv_empty));

        adapter = new WinnersAdapter(this, winnerlist);
        lvWinners.setAdapter(adapter);

        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.fans_winner));
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        lvWinners.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                getWinners();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                getWinners();
            }
        });
    }

    @Override
    public void getData() {
        getWinners();
    }

    /**
     * 获取中奖名单
     */
    private void getWinners() {
        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        // The activity id arrives from FansFloorActivity under the extra name activityid but is
        // sent as contentid.
        map.put("contentid", getIntent().getStringExtra("activityid"));
        if(isRefresh){
            page=0;
        }
        map.put("page",page);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("https://api.campaign.example/Comment/winnerlist/", params, new BaseHttpResponseHandler(this, "https://api.campaign.example/Comment/winnerlist/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The spinner is stopped before parsing, so it ends even when the reply cannot be
                // parsed or reports an error.
                lvWinners.onRefreshComplete();
                Winners mResult = GsonUtils.jsonToBean(responseString, Winners.class);
                if (mResult != null) {
                    if (mResult.result == 1) {
                        // The page advances on any result of 1, even when data is null. A failure
                        // or error result leaves page unchanged, so the next pull-up asks for the
                        // same page again.
                        page++;
                        if (mResult.data != null ) {
                            if(isRefresh) {
                                winnerlist = mResult.data;
                            }else{
                                winnerlist.addAll(mResult.data);
                            }
                                adapter.resetData(winnerlist);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                lvWinners.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only iv_back registers this listener, so every click here closes the screen.
        finish();
    }
}
