/*
 * Shows the coin balance and a list of recharge packages loaded from the server, lets the user
 * pick one, and starts payment through the base class's requestPayOrderId. The items list is
 * shared by the adapter and the click handlers. Each package carries its own selected flag; the
 * first load and the row click handler each leave at most one flag set. After a reported payment
 * success, the balance is fetched again from the server before the view updates; then an
 * IFCoinPayResultEvent is posted and the screen closes.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LivePurchaseAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonLivePurchase;
import com.peldaro.ifensiapp.bean.Urls;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBasePurchaseActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买粉币（充值）。extras: todo 1 充值按钮进入 2 余额不足进入（need 所需粉币）；type 0 混合充值 1 直播间粉币
 * 2 个人中心；liveid 直播间 id；tag 1 直播间充值；transparent false 时不透出下面的页面
 */
public class LivePurchaseActivity extends IFBasePurchaseActivity {

    private TextView tvBill, tvNeed;
    private ListView lvPurchase;
    private LivePurchaseAdapter mAdapter;
    /**
     * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps
     * holding the same list.
     */
    private List<JsonLivePurchase.JsonItemPurchase> items = new ArrayList<>();
    /**
     * Replaced by an empty string when the extra is missing, so the list request and the payment
     * call never receive null.
     */
    private String liveid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_purchase;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        liveid = intent.getStringExtra("liveid");
        if (liveid == null) {
            liveid = "";
        }
        // The screen is transparent by default; passing false paints a white background over the
        // page underneath.
        if (!intent.getBooleanExtra("transparent", true)) {
            findViewById(R.id.ll_purchase_root).setBackgroundColor(Color.WHITE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        tvBill = (TextView) findViewById(R.id.tv_bill);
        tvNeed = (TextView) findViewById(R.id.tv_need);
        lvPurchase = (ListView) findViewById(R.id.lv_purchase);
        mAdapter = new LivePurchaseAdapter(this, items, "#41D2BB");
        lvPurchase.setAdapter(mAdapter);
        showBill();
        long need = intent.getLongExtra("need", 0);
        if (intent.getIntExtra("todo", 1) == 2 && need > 0) {
            tvNeed.setText("粉币不足，需要 " + need + " 粉币，请先充值");
            tvNeed.setVisibility(View.VISIBLE);
        }
    }

    private void showBill() {
        // Reads the balance from mInfo, which is why onPaySuccess calls this again after
        // refreshing that info.
        tvBill.setText("粉币余额：" + mInfo.getBill());
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_alipay).setOnClickListener(this);
        findViewById(R.id.btn_wxpay).setOnClickListener(this);
        lvPurchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every row's flag is cleared except the tapped row's, which is
                // set.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelect(i == position);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getData() {
        RequestParams params = ApiClient.setSecDataToParams();
        // type and tag are forwarded from the intent and default to 0.
        params.put("type", getIntent().getIntExtra("type", 0));
        params.put("tag", getIntent().getIntExtra("tag", 0));
        params.put("liveid", liveid);
        ApiClient.getClientInstance().post(Urls.PURCHASE_LIST, params, new BaseHttpResponseHandler(this, Urls.PURCHASE_LIST, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonLivePurchase result = GsonUtils.jsonToBean(responseString, JsonLivePurchase.class);
                // After a failed parse or a result other than 1, the list keeps its previous
                // contents.
                if (result == null || result.result != 1) {
                    showToast(result == null ? null : result.errmsg);
                    return;
                }
                items.clear();
                if (result.pay_list != null) {
                    items.addAll(result.pay_list);
                }
                // Preselects the first package, so a pay button works without a tap on the list.
                if (!items.isEmpty()) {
                    items.get(0).setSelect(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the first selected package, or null when the list is empty or nothing is selected.
     */
    private JsonLivePurchase.JsonItemPurchase selected() {
        for (JsonLivePurchase.JsonItemPurchase item : items) {
            if (item.isSelect()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_alipay:
            case R.id.btn_wxpay:
                JsonLivePurchase.JsonItemPurchase item = selected();
                if (item == null) {
                    showToast("请选择充值金额");
                    return;
                }
                // Any pay button other than the WX one maps to PAY_ALI.
                int option = v.getId() == R.id.btn_wxpay ? PAY_WX : PAY_ALI;
                if (option == PAY_WX) {
                    // The WX API object is created on first use and kept in the base-class field
                    // for later taps.
                    if (mWxApiI == null) {
                        mWxApiI = WXAPIFactory.createWXAPI(this, null);
                    }
                    if (!mWxApiI.isWXAppInstalled() || !mWxApiI.isWXAppSupportAPI()) {
                        showToast("请安装最新版微信客户端，再行支付");
                        return;
                    }
                }
                // The order title is fixed; the package id and amount come from the selected row.
                requestPayOrderId(liveid, "购买粉币", item.getId(), option, item.getMoney());
                break;
        }
    }

    @Override
    public void onPaySuccess() {
        showToast("充值成功");
        // 到账后刷新粉币余额，再通知其他页面
        CommonRequest.getInstance().getCoinDataInfo(this, new CommonRequest.OnSuccessListener() {
            @Override
            public void onSuccess(CommonResult commonResult) {
                // Showing the balance, posting the event and finishing all wait for this callback,
                // after the refreshed coin info is in.
                showBill();
                EventBus.getDefault().post(new IFEvent.IFCoinPayResultEvent(true));
                finish();
            }
        });
    }

    @Override
    public void onPayFail() {
        showToast("支付未完成");
    }
}
