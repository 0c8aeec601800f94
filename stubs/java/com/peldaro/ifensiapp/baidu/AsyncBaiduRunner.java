/*
 * Stand-in for the Baidu OAuth SDK's API runner (sign-in is not rebuilt): without a signed-in
 * Baidu account every request reports an error.
 */
package com.peldaro.ifensiapp.baidu;

import android.os.Bundle;

import java.io.IOException;

public class AsyncBaiduRunner {

    public AsyncBaiduRunner(Baidu baidu) {
    }

    public void request(String url, Bundle params, String method, RequestListener listener) {
        listener.onBaiduException(new BaiduException("not signed in"));
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onBaiduException(BaiduException e);
    }
}
