/*
 * Shows the membership purchase screen. getData posts to the VIP list endpoint, inflates one
 * selectable card per vip_list entry into llVip, fills the separate llFive row from free_list and
 * preselects the first card. Tapping a card or the row stores that item's id and price in payId
 * and price, and the two payment rows set option. The button passes payId, option and price to
 * requestPayOrderId of the base purchase activity. The onPaySuccess and onPayFail hooks open
 * VipResultActivity, and only the success path waits for its reply. initView must run before
 * setListener and getData, which use the views it finds.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonVipList;
import com.peldaro.ifensiapp.ui.IFBasePurchaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.Header;

/**
 * 开通会员
 */
public class VipActivity extends IFBasePurchaseActivity {

    private RelativeLayout rlZhi, rlWx;
    private ImageView ivZhiOption, ivWxOpition;
    private LinearLayout llVip, llFive;
    private TextView tvFiveMoney, tvTMoney, tvFiveMonth, tvIntro;
    private Button btnDredge;
    /**
     * Id and price of the chosen offer, sent with the order; both stay null until the first list
     * entry loads or the user taps an offer.
     */
    private String payId, price;
    /**
     * Starts at 3, so the option-3 row is the default until the other row is tapped.
     */
    private int option = 3;//2微信支付 3支付宝支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // This client is used by the pay button to check that the payment app is installed and
        // supports the API before an option-2 order.
        mWxApiI = WXAPIFactory.createWXAPI(this, null);
        mWxApiI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initView() {
        rlZhi = (RelativeLayout) findViewById(R.id.rl_zhipay);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wxpay);
        llVip = (LinearLayout) findViewById(R.id.ll_vip_combo);
        llFive = (LinearLayout) findViewById(R.id.ll_five);
        tvFiveMoney = (TextView) findViewById(R.id.tv_five_money);
        tvTMoney = (TextView) findViewById(R.id.tv_money);
        tvFiveMonth = (TextView) findViewById(R.id.tv_five_month);
        tvIntro = (TextView) findViewById(R.id.tv_vip_intro);
        btnDredge = (Button) findViewById(R.id.btn_dredge);
        ivZhiOption = (ImageView) findViewById(R.id.iv_zhi_option);
        ivWxOpition = (ImageView) findViewById(R.id.iv_wx_option);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rlZhi.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        llFive.setOnClickListener(this);
        tvIntro.setOnClickListener(this);
        btnDredge.setOnClickListener(this);
    }


    @Override
    public void getData() {

        // The isvip extra picks the button artwork and the title; a missing extra reads as 0, the
        // not-yet-member case.
        int isvip = getIntent().getIntExtra("isvip", 0);
        if (isvip == 1) {
            // 0 普通  1已经是vip
            btnDredge.setBackgroundResource(R.drawable.ic_vip_xufei_now);
            ((TextView) findViewById(R.id.tv_title)).setText("续费会员");
        } else {
            btnDredge.setBackgroundResource(R.drawable.ic_vip_dredge_now);
            ((TextView) findViewById(R.id.tv_title)).setText("开通会员");
        }

        int dptoH = CommonUtil.dip2px(this, 45);
        int dptoW = CommonUtil.dip2px(this, 7);

        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post("https://gift.fanapp.example/pay-apipay_3_2_5-get_vip_list", params, new BaseHttpResponseHandler(this, "https://gift.fanapp.example/pay-apipay_3_2_5-get_vip_list", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                super.onSuccess(statusCode, headers, responseString);

                JsonVipList mResult = GsonUtils.jsonToBean(responseString, JsonVipList.class);

                // A null parse result, or any result other than 1, leaves the screen without cards
                // and the total label unchanged.
                if (mResult != null && mResult.result == 1) {

                    List<JsonVipList.JsonVipItem> items = mResult.vip_list;

                    for (int i = 0; i < items.size(); i++) {


                        JsonVipList.JsonVipItem item = items.get(i);
                        View view = getLayoutInflater().inflate(R.layout.item_vip_combo, null);

                        TextView tvMonth = (TextView) view.findViewById(R.id.tv_vip_month);
                        TextView tvMoney = (TextView) view.findViewById(R.id.tv_vip_money);
                        LinearLayout llItem = (LinearLayout) view.findViewById(R.id.ll_vip);
                        tvMonth.setText(item.time);
                        tvMoney.setText(item.money);
                        // The plain tag is the card's index, which onClick compares with llVip
                        // child indexes; they match because cards are appended in list order. The
                        // keyed tag carries the item itself for payId and price.
                        llItem.setTag(i);
                        llItem.setTag(io.vov.vitamio.R.drawable.ic_launcher, item);

                        llItem.setOnClickListener(VipActivity.this);

                        // The first card starts selected and seeds payId, price and the total
                        // label, so the button works without a tap.
                        if (i == 0) {
                            view.setSelected(true);
                            payId = item.id;
                            price = item.price;
                            tvTMoney.setText(item.price + "元");
                        }

                        // Zero width with weight 1 splits llVip evenly: with three cards, each
                        // gets a third of the width left after the three dptoW left margins.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dptoH, 1.0f);
                        params.leftMargin = dptoW;

                        llVip.addView(view, params);

                    }


                    List<JsonVipList.JsonVipItem> freeList = mResult.free_list;

                    // Each pass overwrites the texts and tags of llFive, so with several free_list
                    // entries the last one is what the row shows and sells; onClick reads the
                    // keyed tag.
                    for (int i = 0; i < freeList.size(); i++) {
                        JsonVipList.JsonVipItem item = freeList.get(i);
                        tvFiveMonth.setText("(" + item.time + ")");
                        tvFiveMoney.setText(item.money);
                        llFive.setTag(item.price);
                        llFive.setTag(io.vov.vitamio.R.drawable.ic_launcher, item);


                    }


                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onPaySuccess uses, and VipResultActivity replies RESULT_OK
        // only after a success, so this closes the purchase screen behind it.
        if (requestCode == 0 && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_zhipay:
                option = 3;
                ivZhiOption.setVisibility(View.VISIBLE);
                ivWxOpition.setVisibility(View.GONE);
                break;
            case R.id.rl_wxpay:

                ivZhiOption.setVisibility(View.GONE);
                ivWxOpition.setVisibility(View.VISIBLE);
                option = 2;
                break;
            case R.id.tv_vip_intro:

                Intent intent = new Intent();
                intent.putExtra("TITLE", "特权");
                intent.putExtra("URL", "https://mob.fanapp.example/fanapp_app-api_rank-tq_rules");
                openActivity(WebViewActivity.class, intent);

                break;
            case R.id.ll_five:
                // Selecting the separate row clears every card, so only one offer looks selected.
                llFive.setSelected(true);

                for (int i = 0; i < llVip.getChildCount(); i++) {
                    View view = llVip.getChildAt(i);
                    view.setSelected(false);
                }

                JsonVipList.JsonVipItem vipItem = (JsonVipList.JsonVipItem) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                payId = vipItem.id;
                price = vipItem.price;

                tvTMoney.setText(price + "元");


                break;
            case R.id.btn_dredge:

                // Only option 2 checks the app first; if the check fails, the toast is shown and
                // no order is requested.
                if (option == 2) {

                    boolean isInstalled = mWxApiI.isWXAppInstalled();
                    boolean isSupported = mWxApiI.isWXAppSupportAPI();
                    if (!isInstalled || !isSupported) {
                        showToast("请安装最新版微信客户端，再行支付");
                        return;
                    }

                }

                // Sends the stored payId and price with the chosen option, a fixed title and an
                // empty first argument.
                requestPayOrderId("", "购买会员", payId, option, price);

                break;
            case R.id.ll_vip:
                // A card tap deselects llFive, then selects only the child whose index equals the
                // tapped card's tag.
                llFive.setSelected(false);


                int position = (int) v.getTag();

                for (int i = 0; i < llVip.getChildCount(); i++) {
                    View view = llVip.getChildAt(i);

                    if (i == position) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }

                }


                JsonVipList.JsonVipItem item = (JsonVipList.JsonVipItem) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                payId = item.id;
                price = item.price;

                tvTMoney.setText(price + "元");


                break;
        }


    }

    @Override
    public void onPaySuccess() {

        Intent intent = new Intent(this, VipResultActivity.class);
        intent.putExtra("live_result", 1);
        startActivityForResult(intent, 0);

    }

    @Override
    public void onPayFail() {

        // The failure path opens the result page with live_result 0 and a message about delayed
        // crediting, and asks for no result back.
        Intent intent = new Intent();
        intent.putExtra("live_result", 0);
        intent.putExtra("live_msg", "充值到账有一定的延时，没有查询到充值结果\n请加入充值客服群，咨询客服QQ群：100000000");
        openActivity(VipResultActivity.class, intent);
    }
}
