/*
 * Works like the spending list but for energy income: it posts type 2 and spaces its rows with an
 * item decoration. Refresh and load-more both go through getRecordData. onSuccess copies the
 * request's refresh flag into clearOnParse and then calls parseResult, which reads it to choose
 * between replacing and appending records. A failure ends the indicator, steps a load-more page
 * back and updates the empty hint. Like the spending list, it needs EnergyRecordActivity as host
 * and a unique_id argument.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.EnExpenditureAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.PowerRecordResult;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 能量 收入
 */
public class EnergyIncomeFragment extends IFBaseFragment {
    XRecyclerView rcy_income;
    EnExpenditureAdapter adapter;
    private String unique_id;
    List<PowerRecordResult.Record> recordList = new ArrayList<>();
    EnergyRecordActivity energyRecordActivity;
    PowerRecordResult mResult;
    /**
     * This is the next load-more page; a refresh puts it back at 0.
     */
    int page;
    /**
     * onSuccess writes this just before calling parseResult, and only parseResult reads it, so it
     * carries one response's refresh flag into the parser.
     */
    private boolean clearOnParse;
    TextView tv_hasdatas;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        energyRecordActivity = (EnergyRecordActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_income = (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_income.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp1);
        // Row spacing comes from the dp1 dimension resource, converted to pixels for this display.
        rcy_income.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 1));
        rcy_income.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getRecordData(true);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before sending, and the failure handler steps it back.
                page++;
                getRecordData(false);
            }
        });
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
        adapter = new EnExpenditureAdapter(energyRecordActivity, recordList, R.layout.item_energy_record);
        rcy_income.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {
        unique_id = getArguments().getString("unique_id");
        getRecordData(true);
    }

    @Override
    public void onClick(View view) {

    }

    private void getRecordData(final boolean isRefresh) {
        HashMap map = ApiClient.getNewParamsMap();
        map.put("unique_id", unique_id);
        map.put("follow_unique_id", unique_id);
        // A refresh always sends "0", whatever page holds.
        map.put("page", isRefresh ? "0" : page);
        // Type 2 tells this list apart from the type 1 spending list on the same endpoint.
        map.put("type", 2);
        RequestParams params = ApiClient.getNativeRsaParams(energyRecordActivity, map);
        ApiClient.getClientInstance().post("http://joker.app.fanhub.example/energy/get_power_record/", params, new BaseHttpResponseHandler(energyRecordActivity, "http://joker.app.fanhub.example/energy/get_power_record/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                loadComplete(isRefresh);
                clearOnParse = isRefresh;
                parseResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                loadComplete(isRefresh);
                // The page > 0 guard stops page from going below 0. For example, a failure at page
                // 1 returns it to 0, and at 0 it stays 0.
                if (!isRefresh && page > 0) {
                    page--;
                }
                showEmptyHibt();
            }
        });
    }

    private void loadComplete(boolean isRefresh) {
        if (isRefresh) {
            rcy_income.refreshComplete();
        } else {
            rcy_income.loadComplete();
        }
    }

    private void showEmptyHibt() {
        // The income-specific empty text shows while no records are loaded and is hidden
        // otherwise.
        if (recordList != null && recordList.size() <= 0) {
            tv_hasdatas.setVisibility(View.VISIBLE);
            tv_hasdatas.setText(R.string.no_energyin);
        } else {
            tv_hasdatas.setVisibility(View.GONE);
        }
    }

    private void parseResult(String responseString) {
        mResult = GsonUtils.jsonToBean(responseString, PowerRecordResult.class);
        // A body that doesn't parse keeps the current records and only updates the hint.
        if (mResult == null) {
            showEmptyHibt();
            return;
        }
        if (mResult.result == 1) {
            if (mResult.data != null) {
                // Clearing is keyed on whether the answered request was a refresh, not on the
                // current page field.
                if (clearOnParse) {
                    recordList.clear();
                }
                // Records are appended after the optional clear, and the adapter gets the same
                // list instance back.
                recordList.addAll(mResult.data);
                adapter.resetData(recordList);
            }
        }
        showEmptyHibt();
    }
}
