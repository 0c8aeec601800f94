/*
 * OkHttp interceptor that logs each request's method, URL and content type before sending it, and
 * each response's code, protocol, URL, message and content type after it returns. Request lines
 * are shown only when AppConfig.ISSHOW_REQUEST_URL is set and response lines only when
 * AppConfig.ISSHOW_LOG is set. With showResponse on and a text-like body, the returned response
 * carries a body rebuilt in memory from a peeked copy of the original. Errors in logging are
 * swallowed so they never fail the call.
 */
package com.peldaro.ifensiapp.api;

import android.text.TextUtils;

import com.peldaro.ifensiapp.common.AppConfig;
import com.peldaro.ifensiapp.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class PeldaroLogInterceptor implements Interceptor {
    /**
     * False unless the one argument constructor sets it; only then is a textual response body read
     * and rebuilt.
     */
    private boolean showResponse;

    public PeldaroLogInterceptor(boolean showResponseLog) {
        this.showResponse = showResponseLog;
    }

    public PeldaroLogInterceptor() {

    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        // Logging runs on both sides of proceed: the request before it is sent, the response once
        // the rest of the chain has produced it.
        Response originalResponse = chain.proceed(request);
        return logForResponse(originalResponse);
    }


    private Response logForResponse(Response response) {
        try {
            // 这里不能直接使用response.body().string()的方式输出日志
            // 因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
            // 个新的response给应用层处理
            showResponseLog("============ response start ============");
            Response.Builder newBuilder = response.newBuilder();
            // Building from newBuilder gives a response with the same body object, so reading
            // headers from clone does not touch the stream.
            Response clone = newBuilder.build();
            showResponseLog("okhttp response code : " + clone.code() + " , protocol = " + clone.protocol());
            showResponseLog("okhttp response url : " + clone.request().url());
            if (!TextUtils.isEmpty(clone.message())) {
                showResponseLog("okhttp response message : " + clone.message());
            }
            if (showResponse) {
                ResponseBody body = clone.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        showResponseLog("okhttp responseBody's contentType : " + mediaType.toString());
                        // Only bodies whose type isText accepts are buffered, so downloads such as
                        // images or files keep streaming and are never loaded into memory here.
                        if (isText(mediaType)) {
                            // peekBody() reads the whole body into memory without consuming the
                            // original stream. The body is rebuilt from the string and returned in a
                            // new response, and the original is closed because it is no longer used.
                            String resp = response.peekBody(Long.MAX_VALUE).string();
                            body = ResponseBody.create(mediaType, resp);
                            response.close();
                            // This path returns before the end marker is logged; every other path
                            // logs it and returns the original response.
                            return response.newBuilder().body(body).build();
                        }
                    }
                }
            }
            showResponseLog("============ response end ============");
        } catch (Exception e) {
            // 忽略
        }

        // Also reached after any exception above, so a logging failure hands back the untouched
        // response.
        return response;
    }

    private void logForRequest(Request request) {
        try {
            String url = request.url().toString();


            showRequsetLog("============ request start ============");
            showRequsetLog("okhttp request method : " + request.method());
            showRequsetLog("okhttp request url : " + url);
            // 打印requestBody的类型
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                MediaType mediaType = requestBody.contentType();
                if (mediaType != null) {
                    showRequsetLog("okhttp requestBody's contentType : " + mediaType.toString());
                    isText(mediaType);
                }
            }
            showRequsetLog("============ request end ============");
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Text when the main type is text or the subtype is json, xml, html or webviewhtml:
     * "application/json; charset=utf-8" gives true, "image/png" gives false.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml"))
                return true;
        }
        return false;
    }

    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "something error when show requestBody.";
        }
    }

    /**
     * Logs at info level, and only while AppConfig.ISSHOW_REQUEST_URL is set.
     */
    private void showRequsetLog(String log) {
        if (AppConfig.ISSHOW_REQUEST_URL)
            Logger.i(log);
    }

    /**
     * Logs at warning level, gated by a different flag from the request log, so either side can be
     * turned off on its own.
     */
    private void showResponseLog(String log) {
        if (AppConfig.ISSHOW_LOG)
            Logger.w(log);
    }

}
