/*
 * A com.tencent.smtt.sdk WebView with JavaScript and DOM storage turned on; it only has the
 * constructor that takes an attribute set, which layout inflation uses.
 */
package com.peldaro.ifensiapp.view.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView，默认开启JavaScript
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
