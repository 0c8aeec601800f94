/*
 * Shows the user's coin balance and a paged history of coin records, fetched from the records URL
 * with RSA-encrypted POST parameters. The first load and pull-to-refresh both call
 * getDataInfo(true), which resets the page counter, while load-more calls getDataInfo(false) and
 * appends. Each parsed response passes the shared dataInfos list through setAdapter, which also
 * shows or hides the empty-data panel. A successful coin payment event from EventBus triggers a
 * fresh reload so the balance updates. The activity registers for events when listeners are set
 * and unregisters on destroy.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.BillHistoryAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonBillGoods;
import com.peldaro.ifensiapp.bean.SelfRecord;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ListUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserBillActivity extends IFBaseActivity {

    private TextView tvBillNum, tvBillHelp;
    private ImageView ivPaySubmit;
    private RecyclerView rvBillHistory;
    private SmartRefreshLayout refreshLayout;//刷新加载控件
    private BillHistoryAdapter goodsAdapter;
    private LinearLayout rl_no_data;

    /**
     * Holds the rows from every loaded page. The adapter is built around this same list and is
     * handed it again after each response.
     */
    private ArrayList<SelfRecord> dataInfos = new ArrayList<>();
    /**
     * Zero-based page to request next. It is reset to 0 on refresh and advanced only after a page
     * returns records, so a refresh that gets 10 rows on page 0 leaves it at 1 for the next
     * load-more.
     */
    private int page = 0;//当前页数

    @Override
    public void initView() {
        setTitle("我的粉币");
        statusLayoutManager.init(this);
        tvBillNum = (TextView) findViewById(R.id.tv_bill_num);
        tvBillHelp = (TextView) findViewById(R.id.tv_bill_help);
        ivPaySubmit = (ImageView) findViewById(R.id.iv_pay_submit);
        rvBillHistory = (RecyclerView) findViewById(R.id.rv_bill_history);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rl_no_data = (LinearLayout) findViewById(R.id.rl_no_data);
        initLayoutManager();

    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvBillHistory.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        // This registration is paired with the unregister in onDestroy. The subscriber method
        // below is what EventBus needs to accept it.
        EventBus.getDefault().register(this);
        tvBillHelp.setOnClickListener(this);
        ivPaySubmit.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataInfo(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDataInfo(false);
            }
        });
    }

    @Override
    public void getData() {
        // The loading overlay is shown only for this first load, since pull-to-refresh has its own
        // indicator. Both request callbacks hide the overlay.
        statusLayoutManager.showOrHideLoading(true);
        getDataInfo(true);
    }

    private void getDataInfo(final boolean isRefresh) {
        if (isRefresh) {
            page = 0;
        }
        String recordsUrl = UrlClass.newInstance().getRecords();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("page", String.valueOf(page));
        // The page parameter must be put in before encryption, because the returned map replaces
        // params and is the one sent and handed to the callback.
        params = ApiClient.getRsaEncryption(params);
        OkHttp.getInstance().requestPost(recordsUrl, params, new ResponseCallBack(this, recordsUrl, params) {
            @Override
            public void onFailure(int responseCode, String responseMessage, Exception exceptions, int id) {
                // A failure only ends the refresh or load-more state, so the rows and balance
                // already shown stay as they were.
                loadFinish(refreshLayout, isRefresh, false);
                statusLayoutManager.showOrHideLoading(false);
            }

            @Override
            public void onSuccess(int resultCode, String result, int id) {
                statusLayoutManager.showOrHideLoading(false);
                // The refresh or load-more state is ended before parsing, so an unparsable body or
                // null data still stops the spinner.
                loadFinish(refreshLayout, isRefresh, false);

                JsonBillGoods jsonBillGoods = GsonUtils.jsonToBean(result, JsonBillGoods.class);
                if (null == jsonBillGoods) {
                    Logger.e("jsonBillGoods is null return");
                    return;
                }

                if (jsonBillGoods.isSuccess()) {
                    JsonBillGoods.SelfRecordData recordData = jsonBillGoods.data;
                    if (null == recordData) {
                        Logger.e("recordData is null return");
                        return;
                    }
                    String fensicoin = recordData.fensicoin;
                    //粉币总数
                    if (isRefresh) {
                        // The balance is only written on a refresh, so load-more pages leave the
                        // header alone. An empty value clears the text.
                        tvBillNum.setText(TextUtils.isEmpty(fensicoin) ? "" : fensicoin);
                    }

                    ArrayList<SelfRecord> record_list = recordData.record_list;
                    // An empty page returns here before clearing or rebinding. The page number
                    // stays where it was, so another load-more asks for the same page, and the
                    // rows on screen are left unchanged.
                    if (ListUtils.isEmpty(record_list)) {
                        //加载更多时没有数据了，调用该方法
                        loadFinish(refreshLayout, isRefresh, true);
                        Logger.e("record_list is null return");
                        return;
                    }
                    if (isRefresh) {
                        // Old rows are cleared only once a non-empty refresh has arrived, so they
                        // stay visible while the request is in flight.
                        dataInfos.clear();
                    }
                    if (record_list.size() > 0) {
                        ++page;
                    }
                    //加载更多时没有数据了，调用该方法
                    loadFinish(refreshLayout, isRefresh, record_list.size() <= 0);
                    dataInfos.addAll(record_list);
                } else {
                    // When the server reports failure, its message is shown and the current list
                    // is still rebound below.
                    showToast(jsonBillGoods.msg);
                }
                setAdapter(dataInfos);
            }
        });
    }

    /**
     * Creates the adapter on first use and afterwards passes the list to resetData, then syncs the
     * empty-data panel. It runs after each parsed response except the early returns above.
     */
    private void setAdapter(ArrayList<SelfRecord> list) {
        if (goodsAdapter == null) {
            goodsAdapter = new BillHistoryAdapter(this, list);
            rvBillHistory.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.resetData(list);
        }
        noDataView();

    }

    private void noDataView() {
        // The empty panel is visible while no records are held and hidden as soon as there is at
        // least one.
        if (null != dataInfos && dataInfos.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bill;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Each target page reads different extra keys: the help page gets a title plus a URL, and
        // the recharge page gets only a web URL.
        switch (v.getId()) {
            case R.id.tv_bill_help://如何获得粉币
                intent = new Intent();
                intent.putExtra("TITLE", "如何获得粉币");
                intent.putExtra("URL", UrlClass.newInstance().getRulegold());
                openActivity(WebViewActivity.class, intent);
                break;
            case R.id.iv_pay_submit://充值页
                intent = new Intent();
                intent.putExtra("WEB_URL", UrlClass.newInstance().getFenbiRechargeH5());
                openActivity(RechargeWebViewActivity.class, intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFCoinPayResultEvent payResultEvent) {
        // Only a successful payment reloads, starting from page 0, which rewrites the balance and
        // replaces the list.
        if (payResultEvent.isPaySuccess()) {
            getDataInfo(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
