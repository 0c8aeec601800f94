/*
 * Sends error reports to the bug-report address from UrlClass. Each call puts the given text under
 * the key "data" in the common parameter map, RSA-encrypts the map and posts it: postUrlByOkhttp
 * goes through the OkHttp wrapper, postUrl through the loopj client. ResponseCallBack calls
 * postUrlByOkhttp for failed requests that got a reply and for replies that are not valid JSON.
 * Both paths only log the outcome.
 */
package com.peldaro.ifensiapp.app;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.util.Logger;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;

public class BugReport {
    /**
     * A single instance is created when the class loads, and the private constructor prevents
     * others.
     */
    private static BugReport bugReport = new BugReport();

    private BugReport() {
    }

    public static BugReport getInstance() {
        return bugReport;
    }

    public void postUrlByOkhttp(String url) {

        Map<String, String> map = ApiClient.getNewParamsMap();
        map.put("data", url);
        // Only the encrypted map is sent; the plain map is used just to build it.
        Map<String, String> rsaMap = ApiClient.getRsaEncryption(map);

        String bugUrl = UrlClass.newInstance().getBugReport();
        OkHttp.getInstance().requestPostCustomCallbacll(bugUrl, rsaMap, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The reply body is never read, so onResponse always receives null.
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed report is only logged, never retried or reported again.
                Logger.e("上报失败");
            }

            @Override
            public void onResponse(Object response, int id) {
                Logger.d("上报成功 ");
            }
        });
    }

    /**
     * The same report as postUrlByOkhttp, through the loopj client. handler is the one whose request
     * failed; the reply goes to a handler that only logs, so a failed report is never reported again.
     */
    public void postUrl(String url, BaseHttpResponseHandler handler, Context context) {
        Map<String, String> map = ApiClient.getNewParamsMap();
        map.put("data", url);
        // This path encrypts with getRsaParams, which also takes the Context, rather than
        // getRsaEncryption.
        ApiClient.getClientInstance().post(UrlClass.newInstance().getBugReport(),
                ApiClient.getRsaParams(context, map), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Logger.d("上报成功 ");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        Logger.e("上报失败");
                    }
                });
    }

}
