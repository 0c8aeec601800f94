/*
 * Shows a ranked list of challengers for one activity, fetched from the server using the activity
 * id passed in the launching intent. initView sets up a vertical XRecyclerView with an empty view
 * and binds the inner adapter to the source list. The pull-to-refresh callback wired in
 * setListener calls getData, which posts the RSA-wrapped parameters. When the result code is 1,
 * the returned member list replaces the rows. The adapter renders each member as a numbered row
 * and marks position 0 as the occupant, and a click routed to onClick closes the screen.
 */
package com.peldaro.ifensiapp.ui.campaign.jihad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonChallengers;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

//挑战列表
public class ChallengersActivity extends IFBaseActivity {

    private XRecyclerView xrvChallengers;
    private ChallengersAdapter mAdapter;
    /**
     * The adapter is built over this list in initView. getData later assigns a new list and passes
     * it to resetData, so the displayed rows follow resetData, not this reference.
     */
    private List<JsonFans> source = new ArrayList<>();
    /**
     * Head-image display options shared by every row's setImageUrl call.
     */
    private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengers);
    }

    @Override
    public void initView() {
        xrvChallengers = (XRecyclerView) findViewById(R.id.xrv_challengers);
        LinearLayoutManager linlaHeaderManager = new LinearLayoutManager(this);
        linlaHeaderManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvChallengers.setLayoutManager(linlaHeaderManager);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("挑战列表");
        // tv_empty is shown in place of the list while it has no rows.
        xrvChallengers.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new ChallengersAdapter(this, source);
        xrvChallengers.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // onLoadMore is empty, so only pull-to-refresh triggers a reload.
        xrvChallengers.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void getData() {
        HashMap<String, String> mapParams = ApiClient.getNewParamsMap();
        // A missing "activityid" extra puts null into the parameter map.
        mapParams.put("id", getIntent().getStringExtra("activityid"));
        RequestParams params = ApiClient.getNativeRsaParams(this, mapParams);
        ApiClient.getClientInstance().post("http://app.example/holywar/getbattlemorelist/", params, new BaseHttpResponseHandler(this, "http://app.example/holywar/getbattlemorelist/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // loadComplete runs in both callbacks, so the refresh indicator ends whether the
                // request succeeds or fails.
                xrvChallengers.loadComplete();
                TBaseBean<JsonChallengers> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonChallengers>>() {
                });
                // An unparseable response leaves the list unchanged without a message. A result of
                // 1 means success, and any other code shows the server's errmsg.
                if (null != mResult) {
                    if (mResult.result == 1) {
                        JsonChallengers mData = mResult.data;
                        if (null != mData) {
                            // Null data also leaves the previous rows in place.
                            source = mData.getMemberlist();
                            mAdapter.resetData(source);
                        }
                    } else {
                        showToast(mResult.errmsg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                xrvChallengers.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered here, and any click finishes the activity.
        finish();
    }

    /**
     * Rows are inflated from item_challengers, and convert fills one row per member.
     */
    class ChallengersAdapter extends IFBaseRecyclerAdapter<JsonFans> {

        public ChallengersAdapter(Context mContext, List<JsonFans> mDatas) {
            super(mContext, mDatas, R.layout.item_challengers);
        }

        @Override
        public void convert(IFRecyViewHolder hol, JsonFans mFans, int pos) {
            View convertView = hol.getConvertView();
            // The first row is the occupant: it gets the bg_occupy tint and shows item_iv_occupy,
            // while every other row is white with that icon hidden.
            if (pos == 0) {
                convertView.setBackgroundColor(getResColor(R.color.bg_occupy));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            int mLevel = mFans.getIntegerLevel();
            String strLevel = "";
            // Single-digit levels get one leading space, so level 7 renders as " Lv7" and level 12
            // as "Lv12", both four characters long.
            if (mLevel < 10) {
                strLevel = " ";
            }
            // The rank shown is pos + 1, so position 0 displays as 1.
            hol.setText(R.id.item_tv_nick, mFans.getNick())
                    .setImageUrl(R.id.item_riv_headface, mFans.getHeadface(), options)
                    .setText(R.id.item_tv_level, strLevel + "Lv" + mLevel)
                    .setText(R.id.item_tv_energy, "能量挑战：" + mFans.getPower())
                    .setText(R.id.item_tv_no, Integer.toString(pos + 1))
                    .setVisible(R.id.item_iv_occupy, pos == 0 ? true : false);
        }
    }
}
