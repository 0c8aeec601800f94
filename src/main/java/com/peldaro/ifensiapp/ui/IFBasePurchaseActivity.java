/*
 * Runs a purchase in three steps. requestPayOrderId posts the order details to Urls.PAY_ID. pay
 * builds an order string from the server's reply and passes it to PaymentStandIn.pay.
 * queryPayResult then asks Urls.PAY_RESULT whether the order was paid. A subclass calls
 * requestPayOrderId and implements onPaySuccess and onPayFail, and one of these ends each attempt
 * that gets past ordering. A rejected order ends with a toast, and a network failure while
 * ordering ends with neither callback.
 */
package com.peldaro.ifensiapp.ui;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.OrderResult;
import com.peldaro.ifensiapp.bean.PayResult;
import com.peldaro.ifensiapp.bean.Urls;
import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.apache.http.Header;

/**
 * ---------------- 购买页面基类：向服务器申请订单号，付款，再向服务器查询结果，
 * 成功回调 onPaySuccess，未付款或没有查到结果回调 onPayFail
 */
public abstract class IFBasePurchaseActivity extends IFBaseActivity {

    /**
     * 支付方式：2 微信支付 3 支付宝支付
     */
    public static final int PAY_WX = 2;
    /**
     * pay treats any payType other than PAY_WX as Alipay.
     */
    public static final int PAY_ALI = 3;

    /**
     * 微信 API，由页面创建
     */
    public IWXAPI mWxApiI;

    /**
     * Called once the server's result query returns result 1 for the order.
     */
    public abstract void onPaySuccess();

    /**
     * Called when payment returns a status other than 9000 or 8000, when the query does not return
     * result 1, or when the query fails on the network.
     */
    public abstract void onPayFail();

    /**
     * 申请订单号并付款
     *
     * @param liveid  直播间 id，不在直播间购买时为 ""
     * @param subject 商品名称
     * @param goodsId 商品（套餐）id
     * @param payType 支付方式 PAY_WX / PAY_ALI
     * @param price   价格（元）
     */
    public void requestPayOrderId(String liveid, final String subject, String goodsId, final int payType, final String price) {
        // Each response callback dismisses this dialog before the next step shows its own.
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("liveid", liveid);
        params.put("subject", subject);
        params.put("goodsid", goodsId);
        params.put("paytype", payType);
        params.put("price", price);
        ApiClient.getClientInstance().post(Urls.PAY_ID, params, new BaseHttpResponseHandler(this, Urls.PAY_ID, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                OrderResult order = GsonUtils.jsonToBean(responseString, OrderResult.class);
                // A reply with result 1 but an empty order_id also counts as a failure. The toast
                // shows the server's errmsg when there is one and a fixed text otherwise.
                if (order == null || order.result != 1 || TextUtils.isEmpty(order.order_id)) {
                    showToast(order == null || TextUtils.isEmpty(order.errmsg) ? "下单失败，请稍后再试" : order.errmsg);
                    return;
                }
                // subject and price are final so this callback can pass them on; pay needs them
                // for the Alipay string.
                pay(order, subject, payType, price);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 付款（微信与支付宝都经过支付替身 PaymentStandIn），付款成功后查询到账结果
     */
    private void pay(OrderResult order, String subject, int payType, String price) {
        String orderInfo;
        if (payType == PAY_WX) {
            // WeChat gets only the server's prepay_id. Alipay gets key="value" pairs joined by &,
            // built from the order id, subject, price and the notify URL returned by the server.
            orderInfo = "prepay_id=\"" + order.prepay_id + "\"";
        } else {
            orderInfo = "out_trade_no=\"" + order.order_id + "\"&subject=\"" + subject + "\"&total_fee=\"" + price
                    + "\"&notify_url=\"" + order.alipay_notify_url + "\"";
        }
        String status = new PayResult(PaymentStandIn.pay(this, orderInfo)).getResultStatus();
        // 9000 支付成功，8000 等待确认：都以服务器的到账结果为准
        if (TextUtils.equals(status, "9000") || TextUtils.equals(status, "8000")) {
            // The order id from the first request links the payment to the result query.
            queryPayResult(order.order_id);
        } else {
            onPayFail();
        }
    }

    /**
     * 查询订单的到账结果
     */
    private void queryPayResult(String orderId) {
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("order_id", orderId);
        ApiClient.getClientInstance().post(Urls.PAY_RESULT, params, new BaseHttpResponseHandler(this, Urls.PAY_RESULT, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // Only result 1 counts as paid. A reply that parses to null counts as a failure.
                if (bean != null && bean.result == 1) {
                    onPaySuccess();
                } else {
                    onPayFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissLoadingDialog();
                onPayFail();
            }
        });
    }
}
