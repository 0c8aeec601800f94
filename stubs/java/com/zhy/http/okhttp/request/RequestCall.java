/* Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: sends a built request
 * through OkHttp asynchronously. validateReponse and parseNetworkResponse run on OkHttp's thread;
 * onResponse and onError are posted to the Android main thread. The request id is always 0. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils, which calls the callback's onBefore before sending and onAfter after each
 * result, this stub calls only validateReponse, parseNetworkResponse, onResponse and onError.
 * okhttputils also puts a default callback in place of a null one, and this stub does not.
 */
public class RequestCall {
    private static final int ID = 0;
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.generateRequest());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(call, new IOException("Canceled!"), callback);
                    } else if (!callback.validateReponse(response, ID)) {
                        deliverError(call, new IOException("request failed, response code is: " + response.code()), callback);
                    } else {
                        deliverResponse(callback.parseNetworkResponse(response, ID), callback);
                    }
                } catch (Exception e) {
                    deliverError(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static <T> void deliverError(final Call call, final Exception e, final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    private static <T> void deliverResponse(final T result, final Callback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }
}
