/*
 * Shows a vertical list of recommended members from the find-list endpoint, with a search entry
 * and an empty-state text. getData sends a GET request with the encrypted query string built from
 * the latest parameter map. It then replaces the adapter's data on success, or shows the empty
 * text when there is nothing to display. followSomeone performs a follow through ApiClient and
 * reloads the whole list once the follow succeeds.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.peldaro.ifensiapp.ui.search.SearchActivity;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class DiscoverActivity extends IFBaseActivity {

    private XRecyclerView xrvDiscover;
    private TextView textView;
    private MembersAdapter membersAdapter;
    /**
     * Starting list shared with the adapter at construction; later responses reach the adapter
     * through resetData rather than through this field.
     */
    private List<JsonFans> source = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
    }

    @Override
    public void initView() {
        xrvDiscover = (XRecyclerView) findViewById(R.id.xrv_discover);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDiscover.setLayoutManager(manager);

        textView = (TextView) findViewById(R.id.tv_empty);
        textView.setText("还没有任何推荐哦");
        textView.setVisibility(View.GONE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发现");
        membersAdapter = new MembersAdapter(this, source, 1);
        xrvDiscover.setAdapter(membersAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_discover_search).setOnClickListener(this);
    }

    /**
     * The encrypted string is used both as the query string and as the handler's parameters. No
     * failure callback is overridden here, so network errors only get the base handler's handling.
     */
    @Override
    public void getData() {
        TreeMap<String, String> map = ApiClient.getLatestTreeMap();
        String params = ApiClient.getLatestEncryption(map);
        ApiClient.getClientInstance().get("http://app.service.example/energy/find_list/?" + params,
                new BaseHttpResponseHandler(this, "http://app.service.example/energy/find_list/?", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonFollowList mResult = GsonUtils.jsonToBean(responseString, JsonFollowList.class);
                // An unparseable response shows the empty text but leaves any earlier list rows in
                // place.
                if (mResult == null) {
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
                if (mResult.result == 1) {
                    List<JsonFans> list = mResult.getData();
                    // A null or empty data list also counts as empty; the adapter keeps its
                    // previous rows.
                    if (list == null || list.size() == 0) {
                        textView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The empty text is hidden again in case an earlier load had shown it.
                    textView.setVisibility(View.GONE);
                    membersAdapter.resetData(list);
                } else {
                    // A result code other than 1 shows the server's errmsg and leaves the empty
                    // text in its current state.
                    showToast(mResult.errmsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_discover_search:
                openActivity(SearchActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Public so other components can trigger a follow with the target's unique_id and need_apply
     * flag. On success the whole list is fetched again, so the entries reflect the new follow
     * state.
     */
    public void followSomeone(int need_apply, String unique_id) {
        ApiClient.getInstance().followSomeone(DiscoverActivity.this, need_apply, unique_id,
                new IOnClickOkWithParamsListener<String>() {
                    @Override
                    public void onClickOk(String result) {
                        getData();
                    }
                });
    }
}
