/*
 * Hosts an X5WebView that is created in code, added to the layout's container, and then loaded
 * with the URL extra. The title comes from the TITLE extra or, when that is empty, from each page
 * title the chrome client reports. Back steps through the page history before leaving, and the
 * view is destroyed along with the activity.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.view.x5webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页：extras TITLE 标题（为空时用网页标题），URL 地址
 */
public class WebViewActivity extends IFBaseActivity {

    private X5WebView mWebView;
    /**
     * Kept so onReceivedTitle can tell whether a fixed title was given; page titles replace it
     * only when it is empty.
     */
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_webview;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Built in code and added to the container with MATCH_PARENT on both sides, so it fills
        // that container.
        mWebView = new X5WebView(this, null);
        ((ViewGroup) findViewById(R.id.webview)).addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setListener() {
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String webTitle) {
                super.onReceivedTitle(webView, webTitle);
                if (TextUtils.isEmpty(title)) {
                    setTitle(webTitle);
                }
            }
        });
    }

    @Override
    public void getData() {
        String url = getIntent().getStringExtra("URL");
        // A missing or empty URL leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while one exists; only with no history does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView has created the view.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
