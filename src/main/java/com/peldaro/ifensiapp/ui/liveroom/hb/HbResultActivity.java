/*
 * Lists who grabbed a red packet. getData reads "money" and "type" from the intent: type 1 shows
 * only the user's grabbed amount, and any other value shows the total. getLuck then requests the
 * list from the server and parses the reply as TBaseBean<JsonHbList>. When err is 0, the page data
 * is added to hbList, the list the adapter was built with. The close icon returns RESULT_OK so the
 * calling activity finishes too, while back only leaves this screen.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.HbAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.JsonHbList;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class HbResultActivity extends IFBaseActivity {

    private HbAdapter mAdapter;
    private RecyclerView rvHb;
    /**
     * Shared with HbAdapter from initView and filled after each successful request.
     */
    private List<JsonHb> hbList = new ArrayList<>();
    private RelativeLayout rlResult;
    private TextView tvTotal;
    private TextView tvRob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb_result);
    }

    @Override
    public void initView() {
        tvTotal = (TextView) findViewById(R.id.tv_hb_total_money);
        tvRob = (TextView) findViewById(R.id.tv_hb_result_money);
        rvHb = (RecyclerView) findViewById(R.id.rv_hb);
        rlResult = (RelativeLayout) findViewById(R.id.rl_result_money);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHb.setLayoutManager(layoutManager);
        mAdapter = new HbAdapter(this, hbList);
        rvHb.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_result_back).setOnClickListener(this);
        findViewById(R.id.iv_result_close).setOnClickListener(this);
    }

    @Override
    public void getData() {
        String total = getIntent().getStringExtra("money");

        // Falls back to 0 when the extra is absent, so only an explicit 1 selects the
        // grabbed-amount view.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {  // 只显示抢到的
            tvTotal.setVisibility(View.GONE);
            tvRob.setText(total);
            rlResult.setVisibility(View.VISIBLE);
        } else {
            tvTotal.setText("总金额 " + total + " 元");
            tvTotal.setVisibility(View.VISIBLE);
            rlResult.setVisibility(View.GONE);
        }

        getLuck();
    }

    private void getLuck() {
        HashMap<String, Object> paramsMap = ApiClient.getNewParamsMap();
        // The params pass through ApiClient.getRsaParams before sending, and the same params and
        // URL also go to the response handler.
        paramsMap.put("in_app", 0);
        paramsMap.put("hb_id", getIntent().getStringExtra("id"));
        RequestParams rsaParams = ApiClient.getRsaParams(this, paramsMap);
        ApiClient.getClientInstance().post("http://ad.app.example/hongbao/getluck", rsaParams, new
                BaseHttpResponseHandler(this, "http://ad.app.example/hongbao/getluck", rsaParams) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        TBaseBean<JsonHbList> resultlist = GsonUtils.jsonToBean(responseString,
                                new TypeToken<TBaseBean<JsonHbList>>() {
                                });
                        // The base handler's onSuccess runs first. A null parse or a non-zero err
                        // leaves the list unchanged.
                        if (resultlist != null && resultlist.err == 0) {
                            JsonHbList data = resultlist.data;
                            if (data != null) {
                                // Appends instead of replacing, so a second call would add the
                                // rows again after the first set.
                                hbList.addAll(data.getPage_data());
                                mAdapter.resetData(hbList);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_result_back:
                finish();
                break;
            case R.id.iv_result_close:
                // RESULT_OK tells the activity that started this one with request code 0, such as
                // HbActivity, to finish as well.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
