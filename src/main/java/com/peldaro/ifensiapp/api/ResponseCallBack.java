/*
 * Base callback for OkHttp requests made through the okhttp-utils Callback: it turns each reply
 * into a CallBackBean holding the request id, HTTP code and body text, then hands it to the
 * subclass's onSuccess or onFailure. Two addresses are kept: postUrl, the address with its
 * placeholders filled, which is read only by log lines, and requestUrl, the raw template, which
 * decides whether a failure shows a toast and names the request in bug reports. validateReponse
 * stores the HTTP code in statusCode before onError reads it, so a failure with no server reply
 * leaves it at 0.
 */
package com.peldaro.ifensiapp.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.BugReport;
import com.peldaro.ifensiapp.common.AppConfig;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StringUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OKhttp 结果回调类
 * <p>
 * 该类的请求地址可通过 setUrl 修改
 */

public abstract class ResponseCallBack extends Callback<CallBackBean> {
    /**
     * Used for toasts and to skip onSuccess when it is an Activity that has been destroyed.
     */
    protected Context mContext;
    /**
     * 请求的原始URL地址（未填充参数）
     */
    protected String requestUrl;
    // request url
    private String postUrl;
    //response code
    private int statusCode = 0;

    /**
     * 无参URL构建
     *
     * @param mContext
     * @param postUrl
     */
    public ResponseCallBack(Context mContext, String postUrl) {
        this.mContext = mContext;
        this.postUrl = postUrl;
        this.requestUrl = postUrl;
    }

    /**
     * Leaves postUrl and requestUrl null until setUrl is called; with a null requestUrl no bug
     * report is posted.
     */
    public ResponseCallBack(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * type值形成有参URL
     *
     * @param mContext
     * @param url
     * @param type
     */
    public ResponseCallBack(Context mContext, String url, String type) {
        this.mContext = mContext;
        // Only postUrl gets the filled address; requestUrl keeps the unfilled template, so failure
        // lookups and reports see the template.
        this.postUrl = StringUtils.fillPlaceHolder(url, type);
        this.requestUrl = url;

    }

    /**
     * @param mContext
     * @param url
     * @param params   用Map构建参数URL
     */
    public ResponseCallBack(Context mContext, String url, Map params) {
        this.mContext = mContext;
        // StringUtils.getUrl turns the map into a parameter string that fills the template's
        // placeholder.
        this.postUrl = StringUtils.fillPlaceHolder(url, StringUtils.getUrl(params));
        this.requestUrl = url;
    }

    /**
     * Lets one callback be pointed at a new address; statusCode is not reset here and keeps any
     * earlier value.
     */
    public void setUrl(String url, Map params) {
        postUrl = StringUtils.fillPlaceHolder(url, StringUtils.getUrl(params));
        requestUrl = url;
    }

    public void setUrl(String url) {
        postUrl = url;
        requestUrl = url;
    }

    @Override
    public CallBackBean parseNetworkResponse(Response response, int id) throws IOException {
        int code = response.code();
        // The OkHttp body can be read only once, so the text is taken here and carried in the
        // bean.
        String res = response.body().string();

        return new CallBackBean(id, code, res);
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        // Recording the code here lets onError tell an HTTP error from a failure with no reply;
        // the pass or fail decision stays with the parent class.
        statusCode = response.code();
        return super.validateReponse(response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (AppConfig.ISSHOW_REQUEST_URL) {
            Logger.e("onFailure url is " + postUrl);
        }
        //对少部分需要不上报错误的请求地址设置
        if (!NoReportFailUrl.isNoHintUrl(requestUrl)) {
            //0表示没有收到服务器响应
            if (statusCode == 0) {
                DialogUtil.getInstance().makeToast(mContext, R.string.fans_net_error);
            } else if (statusCode == 500 || statusCode == 502 || statusCode == 503) {
                DialogUtil.getInstance().showShortToast(mContext, R.string.fans_server_error);
            }
        }

        // Runs even for addresses that NoReportFailUrl exempts from toasts: any failure that got
        // an HTTP code is reported, keyed by the unfilled template.
        if (statusCode != 0 && !TextUtils.isEmpty(requestUrl)) {
            String url = ApiClient.getBugReportData(requestUrl, "", statusCode);
            BugReport.getInstance().postUrlByOkhttp(url);
        }
        // The body is not kept on failure, so the subclass always gets an empty result string
        // here.
        onFailure(statusCode, "", e, id);

    }

    @Override
    public void onResponse(CallBackBean response, int id) {
        String result = response.getResponseString();
        if (AppConfig.ISSHOW_REQUEST_URL) {
            Logger.w("请求成功-> requestUrl is " + postUrl);
        }
        // A reply that is not valid JSON is reported with its body, but it still goes on to
        // onSuccess below.
        if (!GsonUtils.isLegal(result) && !TextUtils.isEmpty(requestUrl)) {
            String url = ApiClient.getBugReportData(requestUrl, result, statusCode);
            Logger.e("非法的json数据-> errorJson = " + result + "\npostUrl is " + url);
            BugReport.getInstance().postUrlByOkhttp(url);
        } else {
            Logger.i("请求成功-> response is " + result);
        }
        // This check comes after the report, so a bad reply is reported even when the screen is
        // already gone.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isDestroyed()) {
                //如果activity被销毁了 直接return
                return;
            }

        }
        // Uses the code carried in the bean rather than the statusCode field.
        onSuccess(response.getStatusCode(), response.getResponseString(), id);
    }

    /**
     * 请求成功回调
     *
     * @param statusCode
     * @param result
     */
    public abstract void onSuccess(int statusCode, String result, int id);

    /**
     * 请求失败回调
     *
     * @param statusCode
     * @param result
     * @param e
     */
    public abstract void onFailure(int statusCode, String result, Exception e, int id);
}
