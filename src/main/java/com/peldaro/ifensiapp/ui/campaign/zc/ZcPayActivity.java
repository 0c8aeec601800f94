/*
 * Checkout for supporting a crowdfunding reward tier. getData reads the tier and the address flag
 * from the Intent and fills in the price and the message. The pay button runs support, which
 * validates the input and posts the support record to Urls.ZC_PAY with parameters from
 * ApiClient.getNativeRsaParams. Only when that returns result 1 does it start the base class's
 * order-and-pay flow with the same tier and payment method. option is set by the two payment rows
 * and is sent in both requests. onPaySuccess returns RESULT_OK and closes the screen; onPayFail
 * only shows a toast.
 */
package com.peldaro.ifensiapp.ui.campaign.zc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonZcGoodsList.JsonZcGoods;
import com.peldaro.ifensiapp.bean.Urls;
import com.peldaro.ifensiapp.ui.IFBasePurchaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 众筹支付：extras data 所选回报档位（JsonZcGoods），isaddress 1 需填收货地址，msg 默认留言。
 * 先向众筹提交支持（档位、留言、地址），再经购买基类下单付款；付款成功返回 RESULT_OK
 */
public class ZcPayActivity extends IFBasePurchaseActivity {

    /**
     * Tier from the "data" extra. While it is null, the pay button does nothing.
     */
    private JsonZcGoods goods;
    /**
     * 1 shows the address block and makes name, phone and address required; any other value skips
     * them.
     */
    private int isaddress;
    private EditText etMsg, etName, etPhone, etAddress;
    private ImageView ivZhiOption, ivWxOption;
    /**
     * 2微信支付 3支付宝支付
     */
    private int option = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zc_pay);
        // support uses mWxApiI to check the WeChat client before a WeChat payment.
        mWxApiI = WXAPIFactory.createWXAPI(this, null);
        mWxApiI.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("确认支持");
        etMsg = (EditText) findViewById(R.id.et_zc_msg);
        etName = (EditText) findViewById(R.id.et_zc_name);
        etPhone = (EditText) findViewById(R.id.et_zc_phone);
        etAddress = (EditText) findViewById(R.id.et_zc_address);
        ivZhiOption = (ImageView) findViewById(R.id.iv_zhi_option);
        ivWxOption = (ImageView) findViewById(R.id.iv_wx_option);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_zhipay).setOnClickListener(this);
        findViewById(R.id.rl_wxpay).setOnClickListener(this);
        findViewById(R.id.tv_zc_protocol).setOnClickListener(this);
        findViewById(R.id.btn_zc_pay).setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        goods = (JsonZcGoods) intent.getSerializableExtra("data");
        isaddress = intent.getIntExtra("isaddress", 0);
        String msg = intent.getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            etMsg.setText(msg);
        }
        // The address block shows only when the flag is exactly 1. A missing extra reads as 0 and
        // hides it.
        findViewById(R.id.ll_zc_address).setVisibility(isaddress == 1 ? View.VISIBLE : View.GONE);
        if (goods != null) {
            // The same text goes to the tier price and the total; for money 9.9 both show "¥ 9.9".
            String money = "¥ " + goods.getMoney();
            ((TextView) findViewById(R.id.tv_zc_pay_money)).setText(money);
            ((TextView) findViewById(R.id.tv_zc_pay_desc)).setText(goods.getM_desc());
            ((TextView) findViewById(R.id.tv_zc_total)).setText(money);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_zhipay:
                // The row tapped sets option and shows only its own check icon.
                option = 3;
                ivZhiOption.setVisibility(View.VISIBLE);
                ivWxOption.setVisibility(View.GONE);
                break;
            case R.id.rl_wxpay:
                option = 2;
                ivZhiOption.setVisibility(View.GONE);
                ivWxOption.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_zc_protocol:
                Intent intent = new Intent();
                intent.putExtra("TITLE", "支持协议");
                intent.putExtra("URL", Urls.ZC_PROTOCOL);
                // Opens the support agreement in the web view screen, with the title and address
                // as extras.
                openActivity(WebViewActivity.class, intent);
                break;
            case R.id.btn_zc_pay:
                support();
                break;
        }
    }

    /**
     * 检查输入后向众筹提交支持，成功后付款
     */
    private void support() {
        // Also guards the tier getters used further down.
        if (goods == null) {
            return;
        }
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        // Only required when the address block is shown. Name, phone and address are checked in
        // that order, and the first failure shows a toast and stops.
        if (isaddress == 1) {
            if (TextUtils.isEmpty(name)) {
                showToast("请填写收货人");
                return;
            }
            if (!CommonUtil.checkMobileNumber(phone)) {
                showToast("请填写正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(address)) {
                showToast("请填写收货地址");
                return;
            }
        }
        // Checked before any request, so no support record is posted for a WeChat payment that
        // could not run.
        if (option == 2 && (!mWxApiI.isWXAppInstalled() || !mWxApiI.isWXAppSupportAPI())) {
            showToast("请安装最新版微信客户端，再行支付");
            return;
        }
        CommonUtil.hideSoftInput(getCurrentFocus());
        showLoadingDialog(0);

        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("id", goods.getZc_id());
        map.put("goods_id", goods.getId());
        map.put("money", goods.getMoney());
        map.put("message", etMsg.getText().toString());
        // Recipient fields are sent only when an address is required.
        if (isaddress == 1) {
            map.put("name", name);
            map.put("mobile", phone);
            map.put("address", address);
        }
        // The same option is later passed to requestPayOrderId as the payment method, so the
        // support record and the order agree.
        map.put("paytype", option);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post(Urls.ZC_PAY, params, new BaseHttpResponseHandler(this, Urls.ZC_PAY, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // A reply that cannot be parsed only closes the dialog, with no message.
                if (mResult == null) {
                    return;
                }
                if (mResult.result == 1) {
                    // The liveid is "" because the purchase is not in a live room. The goods id
                    // and amount come from the tier, and the amount is passed as text.
                    requestPayOrderId("", "众筹支持", goods.getId(), option, String.valueOf(goods.getMoney()));
                } else {
                    showToast(mResult.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onPaySuccess() {
        showToast("支持成功");
        // Tells the screen that started this one for a result that the support was paid.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayFail() {
        // The screen stays open so the user can try paying again.
        showToast("支付未完成");
    }
}
