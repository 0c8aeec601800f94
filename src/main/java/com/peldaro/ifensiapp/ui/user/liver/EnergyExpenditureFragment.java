/*
 * Lists one user's energy spending records and pages through the record endpoint with type 1.
 * initView wires refresh and load-more to getRecordData, which moves the page field, posts the
 * request and on success passes the body to parseResult. getData starts with a refresh for the
 * unique_id argument. The host must be EnergyRecordActivity, because that instance is the context
 * for both the adapter and the request.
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 能量 支出
 */
public class EnergyExpenditureFragment extends IFBaseFragment {
    XRecyclerView rcy_expenditure;
    private String unique_id;
    EnExpenditureAdapter adapter;
    List<PowerRecordResult.Record> recordList = new ArrayList<>();
    EnergyRecordActivity energyRecordActivity;
    /**
     * This is the page a load-more asks for; a refresh resets it to 0 and sends "0" in any case.
     */
    int page;
    PowerRecordResult mResult;
    TextView tv_hasdatas;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        energyRecordActivity = (EnergyRecordActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_expenditure = (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_expenditure.setLayoutManager(layoutManager);
        rcy_expenditure.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getRecordData(true);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request is sent. For example, from 0 a load-more
                // asks for page 1; if it fails, page goes back to 0 and the next attempt asks for
                // 1 again.
                page++;
                getRecordData(false);
            }
        });
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
        adapter = new EnExpenditureAdapter(energyRecordActivity, recordList, R.layout.item_energy_record);
        rcy_expenditure.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {
        // This needs an arguments bundle, which EnergyRecordActivity supplies when it creates the
        // fragment.
        unique_id = getArguments().getString("unique_id");
        getRecordData(true);
    }

    @Override
    public void onClick(View view) {

    }

    private void getRecordData(final boolean isRefresh) {
        HashMap map = ApiClient.getNewParamsMap();
        map.put("unique_id", unique_id);
        // The same id fills both the user field and the follow field.
        map.put("follow_unique_id", unique_id);
        map.put("page", isRefresh ? "0" : page);
        // Type 1 selects this list; EnergyIncomeFragment posts type 2 to the same endpoint.
        map.put("type", 1);
        RequestParams params = ApiClient.getNativeRsaParams(energyRecordActivity, map);
        ApiClient.getClientInstance().post("http://joker.app.fanhub.example/energy/get_power_record/", params, new BaseHttpResponseHandler(energyRecordActivity, "http://joker.app.fanhub.example/energy/get_power_record/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // This ends the header indicator after a refresh or the footer indicator after a
                // load-more, matching the request that was sent.
                loadComplete(isRefresh);
                parseResult(responseString, isRefresh);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                loadComplete(isRefresh);
                // A refresh needs no rollback, since onRefresh already set page to 0.
                if (!isRefresh) {
                    page--;
                }
                showEmptyHibt();
            }
        });
    }

    private void loadComplete(boolean isRefresh) {
        if (isRefresh) {
            rcy_expenditure.refreshComplete();
        } else {
            rcy_expenditure.loadComplete();
        }
    }

    private void showEmptyHibt() {
        // recordList is created with the fragment and never reassigned here, so the hint depends
        // only on whether the list is empty.
        if (recordList != null && recordList.size() <= 0) {
            tv_hasdatas.setVisibility(View.VISIBLE);
            tv_hasdatas.setText(R.string.no_energgyout);
        } else {
            tv_hasdatas.setVisibility(View.GONE);
        }
    }

    private void parseResult(String responseString, boolean isRefresh) {
        mResult = GsonUtils.jsonToBean(responseString, PowerRecordResult.class);
        // A body that doesn't parse leaves the records as they are and only updates the hint.
        if (mResult == null) {
            showEmptyHibt();
            return;
        }
        if (mResult.result == 1) {
            if (mResult.data != null) {
                // isRefresh is the request's own final parameter, so only the response to a
                // refresh clears the list, even when calls overlap.
                if (isRefresh) {
                    recordList.clear();
                }
                // A successful load-more that returns no data keeps its raised page number.
                recordList.addAll(mResult.data);
                adapter.resetData(recordList);
            }
        }
        showEmptyHibt();
    }
}
