/*
 * Shows the user's withdrawal records as a paged list inside a host screen and opens a detail
 * fragment for a tapped record. getData first renders any JSON cached under the "cashrecord" key,
 * then requests the first page. Pull-to-refresh resets startPo and reloads, and load-more advances
 * startPo by count. Every reply goes through parseResult, which replaces or extends recordsList,
 * refreshes the adapter and switches between the list and the empty hint. The host's back arrow is
 * bound to this fragment while it is shown; pressing it restores the title, reports CASH_RECORD,
 * removes this fragment and shows cashFragment.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CashRecordsResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.InitOnClickListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.CashDetailRecordFragment;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class CashRecordFragment extends IFBaseFragment implements InitOnClickListener {
    Context mContext;
    XRecyclerView rv_cash_record;
    CashRecordAdapter mAdapter;
    List<CashRecordsResult.RecordData.CashRecords> recordsList = new ArrayList<>();
    /**
     * Offset of the first record requested. It moves in steps of count (0, 15, 30 …) and is
     * stepped back when a load-more request fails.
     */
    int startPo = 0;
    /**
     * Page size, sent as page_items and used as the step for startPo.
     */
    int count = 15;
    CashRecordsResult result, response;
    /**
     * Value passed to initOnClickListener.initOnClick when the back arrow closes this fragment.
     */
    public static final int CASH_RECORD = 5;
    TextView tv_no_cash_record;
    String payname = "";

    TitleChangedListener titleListener;

    Bundle bundle;
    CashFragment cashFragment;
    CashDetailRecordFragment cashDetailRecordFragment;
    InitOnClickListener initOnClickListener;
    CashFragment.OnFragmentCreateListener onFragmentCreateListener;

    public CashRecordFragment() {

    }

    /**
     * Stores the collaborators used later: mContext by the adapter and requests, titleListener and
     * initOnClickListener by the back handler, and cashFragment as the screen shown again on back.
     * onFragmentCreateListener must be non-null because it is called right away.
     */
    public CashRecordFragment(Context context, CashFragment cashFragment, TitleChangedListener titleListener,
                              InitOnClickListener initOnClickListener, CashFragment.OnFragmentCreateListener onFragmentCreateListener) {
        this.mContext = context;
        this.titleListener = titleListener;
        this.cashFragment = cashFragment;
        this.initOnClickListener = initOnClickListener;
        this.onFragmentCreateListener = onFragmentCreateListener;
        // Reports this fragment under index 3 during construction, before any view has been
        // created.
        onFragmentCreateListener.onCreateView(this, 3);
    }

    @Override
    public void initView() {
        rv_cash_record = (XRecyclerView) view.findViewById(R.id.rv_cash_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_cash_record.setLayoutManager(layoutManager);
        // The adapter gets the same recordsList that parseResult clears and fills, and resetData
        // pushes the updated list to it.
        mAdapter = new CashRecordAdapter(mContext, recordsList);
        rv_cash_record.setAdapter(mAdapter);
        tv_no_cash_record = (TextView) view.findViewById(R.id.tv_no_cash_record);
    }

    @Override
    public void setListener() {
        if(titleListener != null)
            titleListener.setTitleChanged("提现记录");
        // The back arrow lives in the host activity, so its listener is taken over here;
        // reInitBack and initOnClick(6) take it back after another fragment has claimed it.
        getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
        rv_cash_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at offset 0, and parseResult then replaces the list
                // instead of appending to it.
                startPo = 0;
                getRecords(true);
            }

            @Override
            public void onLoadMore() {
                // The offset advances before the request: from 0 it becomes 15, which asks for
                // records 15 to 29. onFailure subtracts count again.
                startPo += count;
                getRecords(false);
            }
        });
        tv_no_cash_record.setOnClickListener(CashRecordFragment.this);
    }

    @Override
    public void getData() {
        // payname comes from the fragment arguments and is only forwarded to the detail fragment.
        // getArguments must not be null here.
        payname = getArguments().getString("payname");
        // The cached reply of the last successful refresh is shown at once, and the network
        // request then replaces it.
        String json = InfoConfig.getHomeJson(context, "cashrecord");
        if(!TextUtils.isEmpty(json)) {
            parseResult(true, json);
        }
        getRecords(true);
    }

    /**
     * Only replies whose err is "0" change anything. With isRefresh the raw JSON is cached and the
     * list is cleared, so the page replaces the old data; otherwise the page is appended. A null
     * page_data adds nothing but still updates the visibility.
     */
    private void parseResult(boolean isRefresh, String responseString) {
        response = GsonUtils.jsonToBean(responseString, CashRecordsResult.class);
        if(response != null && response.err.equals("0")) {
            if(isRefresh) {
                InfoConfig.putHomeJson(context, "cashrecord", responseString);
                recordsList.clear();
            }
            List<CashRecordsResult.RecordData.CashRecords> itemDatas = response.data.page_data;
            if(itemDatas != null)
                recordsList.addAll(itemDatas);
            // When the merged list is empty, the list is hidden and the hint is shown. That reply
            // is also cached, so the next open starts from the empty state.
            if(recordsList.size() <= 0) {
                rv_cash_record.setVisibility(View.GONE);
                tv_no_cash_record.setVisibility(View.VISIBLE);
                InfoConfig.putHomeJson(context, "cashrecord", responseString);
            } else {
                rv_cash_record.setVisibility(View.VISIBLE);
                tv_no_cash_record.setVisibility(View.GONE);
                mAdapter.resetData(recordsList);
            }
        }
    }

    /**
     * Sends the user id, offset and page size through ApiClient.getRsaParams. loadComplete is
     * called on success and on failure so the refresh or load-more indicator always stops.
     */
    private void getRecords(final boolean isRefresh) {
        HashMap map = ApiClient.getNewParamsMap();
        map.put("user_id", new UserInfo(mContext).getId());
        map.put("page_start", startPo);
        map.put("page_items", count);
        RequestParams params = ApiClient.getRsaParams(mContext, map);
        ApiClient.getClientInstance().post("http://ad.app.example/withdraw/getlist", params, new BaseHttpResponseHandler(mContext, "http://ad.app.example/withdraw/getlist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i(responseString);
                rv_cash_record.loadComplete();
                parseResult(isRefresh, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.w("onFailure  statusCode = " + statusCode);
                // Only a failed load-more rolls back the offset, so retrying asks for the same
                // page. A refresh already starts at 0.
                if(!isRefresh)
                    startPo -= count;
                rv_cash_record.loadComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash_record;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                titleListener.setTitleChanged("提现");
                // The listener is told CASH_RECORD (5) before this fragment is removed and
                // cashFragment is shown again.
                initOnClickListener.initOnClick(CASH_RECORD);
                transaction.remove(this);
                transaction.show(cashFragment).commit();
                break;
        }
    }

    /**
     * Lets nested fragments set the host screen's title text.
     */
    public interface TitleChangedListener {
        void setTitleChanged(String s);
    }

    @Override
    public void initOnClick(int id) {
        // Only id 6 makes this fragment take back the back-arrow listener; other ids are ignored.
        if(id == 6) {
            getActivity().findViewById(R.id.iv_back).setOnClickListener(CashRecordFragment.this);
        }
    }

    public void reInitBack() {
        getActivity().findViewById(R.id.iv_back).setOnClickListener(CashRecordFragment.this);
    }

    /**
     * Binds each withdrawal record to an R.layout.red_gift_record row, and a tap on the row opens
     * the detail fragment.
     */
    class CashRecordAdapter extends IFBaseRecyclerAdapter<CashRecordsResult.RecordData.CashRecords> {


        public CashRecordAdapter(Context mContext, List<CashRecordsResult.RecordData.CashRecords> mDatas) {
            super(mContext, mDatas, R.layout.red_gift_record);
        }

        @Override
        public void convert(IFRecyViewHolder holder, CashRecordsResult.RecordData.CashRecords data, int position) {
            // A null or empty status is shown as empty text and leaves the colours unchanged.
            String status = TextUtils.isEmpty(data.wd_status) ? "" : data.wd_status;
            if(!TextUtils.isEmpty(data.wd_status)) {
                // A status containing "申" or equal to "提现成功" turns the state and amount teal.
                // Exactly "失" or "提现失败" turns them red. Any other status leaves both colours as
                // they are.
                if(data.wd_status.contains("申") || data.wd_status.equals("提现成功"))
                    holder.setTextColor(R.id.tv_cash_state, Color.parseColor("#41d2bb"))
                            .setTextColor(R.id.tv_gift_record_num, Color.parseColor("#41d2bb"));
                else {
                    if(data.wd_status.equals("失") || data.wd_status.equals("提现失败"))
                        holder.setTextColor(R.id.tv_cash_state, Color.parseColor("#d02a2e"))
                                .setTextColor(R.id.tv_gift_record_num, Color.parseColor("#d02a2e"));
                }
            }
            holder.setText(R.id.tv_cash_state, status);
            // The time is formatted as "MM.dd HH:mm" by DateUtils, and the amount gets the "元"
            // suffix.
            holder.setText(R.id.tv_gift_record_time, DateUtils.formatStringTimeToDate(data.wd_time, "MM.dd HH:mm")).
                    setText(R.id.tv_gift_record_num, data.wd_money + "元");
            View convertView = holder.getConvertView();
            // The record is stored as a tag keyed by a resource id, so the click handler reads
            // back the record currently bound to this row.
            convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, data);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CashRecordsResult.RecordData.CashRecords data = (CashRecordsResult.RecordData.CashRecords) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    bundle = new Bundle();
                    Logger.i("data.wd_accout == " + data.wd_account);
                    // The detail fragment is created once and then reused for later taps.
                    if(cashDetailRecordFragment == null) {
                        cashDetailRecordFragment = new CashDetailRecordFragment(mContext, titleListener, CashRecordFragment.this,
                                CashRecordFragment.this, onFragmentCreateListener);
                        bundle.putString("status", data.wd_status);
                        bundle.putString("account", data.wd_account);
                        bundle.putString("fee", data.wd_fee);
                        bundle.putString("id", data.wd_id);
                        bundle.putString("payname", payname);
                        bundle.putString("money", data.wd_money);
                        cashDetailRecordFragment.setArguments(bundle);
                    }
                    // Arguments are refreshed only while the detail fragment is not attached. Once
                    // added, it keeps the record it was given.
                    if(!cashDetailRecordFragment.isAdded()) {
                        bundle.putString("status", data.wd_status);
                        bundle.putString("account", data.wd_account);
                        bundle.putString("fee", data.wd_fee);
                        bundle.putString("id", data.wd_id);
                        bundle.putString("payname", payname);
                        bundle.putString("money", data.wd_money);
                        cashDetailRecordFragment.setArguments(bundle);
                        transaction.add(R.id.fl_red_gift, cashDetailRecordFragment);
                    }
                    transaction.show(cashDetailRecordFragment);
                    // Hiding instead of removing keeps this fragment and its loaded list in the
                    // manager for when the detail screen returns.
                    transaction.hide(CashRecordFragment.this).commit();
                }
            });
        }
    }
}
