/*
 * Single shared wrapper around OkHttpUtils for POST, GET, file upload, file download and bitmap
 * requests. Each request carries the app's User-Agent and the current user's X-TOKEN, both read
 * when the request is built, so a new login applies to the next call. init must run once before
 * the first request so OkHttpUtils uses the configured timeouts. Only requestPost,
 * requestPostCustomCallbacll and requestGet catch exceptions, and they only print the stack trace;
 * the other methods let exceptions thrown while building the request reach the caller.
 */
package com.peldaro.ifensiapp.api;

import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttp {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static OkHttp okHttp = new OkHttp();

    private OkHttp() {

    }

    public static OkHttp getInstance() {
        return okHttp;
    }

    public void init() {
        // Connect and read time out after 15 s each; writes may take 30 s, twice as long, which
        // gives request bodies such as uploads more time.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 给post请求添加统一的header（User-Agent 与 X-TOKEN）。
     *
     * @param url
     * @param params
     * @param callback
     */
    public void requestPost(String url, Map params, ResponseCallBack callback) {
        try {
            // Any exception while building or queuing the request is printed and swallowed, so the
            // callback is never told about it.
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                    .params(params)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as requestPost but takes any Callback, so the caller chooses how the body is parsed.
     */
    public void requestPostCustomCallbacll(String url, Map params, Callback callback) {
        try {
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                    .params(params)
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPostSingleFile(String url, File file, ResponseCallBack callback) {
        // The file's bytes are the whole request body, with no form parameters next to them.
        OkHttpUtils.postFile()
                .url(url)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .file(file)
                .build()
                .execute(callback);
    }

    public void requestPostUploadFile(String url, Map params, String fileKey, String fileName, File file, ResponseCallBack callback) {
        // Sends a multipart form: params as form fields plus the file under fileKey with the given
        // file name.
        OkHttpUtils.post()
                .addFile(fileKey, fileName, file)
                .url(url)
                .params(params)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .build()
                .execute(callback);
    }

    public void requestPostDownFile(String url, Map params, FileCallBack callback) {
        // FileCallBack writes the response body to a file as it arrives instead of keeping it in
        // memory.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .build()
                .execute(callback);
    }

    public void requestGetDownFile(String url, Map params, FileCallBack callback) {
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .build()
                .execute(callback);
    }

    public void requestGet(String url, ResponseCallBack callback) {
        try {
            OkHttpUtils.get()
                    .url(url)
                    .addHeader("User-Agent", AppContext.getUserAgent())
                    .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                    .build()
                    .execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestGetImage(String url, Map params,BitmapCallback callback){
        // BitmapCallback decodes the response body into a Bitmap before handing it to the caller.
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .build()
                .execute(callback);
    }

    public void requestPostImage(String url, Map params,BitmapCallback callback){
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("User-Agent", AppContext.getUserAgent())
                .addHeader("X-TOKEN", UserInfo.getInstance().getToken())
                .build()
                .execute(callback);
    }
}
