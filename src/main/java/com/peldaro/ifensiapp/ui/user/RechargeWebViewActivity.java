/*
 * Hosts a recharge page in an X5WebView and bridges it to the app. initView registers with
 * EventBus, builds the web view and exposes this activity to page scripts as "PeldaroApp".
 * setListener then routes http links through the Alipay H5 interceptor, and getData loads the
 * given URL with encrypted parameters and the user token. The page reports payment results through
 * payResult, which posts an EventBus event, and can close the screen through viewFinish. initView
 * must run before setListener and getData, which both use mWebView, and onDestroy undoes the
 * registration and clears all cookies.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StringUtils;
import com.peldaro.ifensiapp.view.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeWebViewActivity extends IFBaseActivity {
    private TextView tv_title;

    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private CookieManager cookieManager;

    private String title;
    private String titleName;
    private String linkUrl;
    private String stock_id;
    /**
     * Entry point for payment.
     */
    private int pay_entrance = 0;//支付入口

    /**
     * The EventBus registration made here is undone in onDestroy. The window is set translucent
     * and hardware accelerated, and the SDK string parse is wrapped so that a non-numeric value
     * cannot stop setup.
     */
    private void init() {
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        init();
        // The dialog stays up until page progress reaches 100 in onProgressChanged.
        showLoadingDialog(0);
        Intent intent = getIntent();
        linkUrl = intent.getStringExtra("WEB_URL");
        // TITLE is only logged; the header is set to a fixed text below and then replaced by the
        // page's own title in onReceivedTitle.
        title = intent.getStringExtra("TITLE");
        Logger.i("title = " + title + " , linkUrl = " + linkUrl);
        // The web view is built in code and added to fill the R.id.webview container.
        mWebView = new X5WebView(RechargeWebViewActivity.this, null);
        mViewParent = ((ViewGroup) findViewById(R.id.webview));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setTitle("充值");
        initWebSetting(mWebView);
    }

    private void initWebSetting(X5WebView webView){
        cookieManager = CookieManager.getInstance();
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.requestFocus();
        webView.setInitialScale(100);
        // Only the methods marked @JavascriptInterface, viewFinish and payResult, can be called by
        // page scripts through this name.
        webView.addJavascriptInterface(this, "PeldaroApp");
    }

    /**
     * Builds the query from a fresh parameter map encrypted by getNativeRsaParams, then merges it
     * into linkUrl with fillPlaceHolder. The token goes into an X-TOKEN header passed with this
     * load call.
     */
    private void fillData(){
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap = ApiClient.getNativeRsaParams(paramsMap);
        String url = StringUtils.getUrl(paramsMap);
        url = StringUtils.fillPlaceHolder(linkUrl, url);
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("X-TOKEN", UserInfo.getInstance().getToken());
        mWebView.loadUrl(url, extraHeaders);
    }

    @JavascriptInterface
    public void viewFinish() {
        finish();
    }

    @JavascriptInterface
    public void payResult(final int isSuccess) {
        Logger.i("pay Result = " + isSuccess);
        EventBus.getDefault().post(new IFEvent.IFCoinPayResultEvent(isSuccess == 1));
    }

    /**
     * The script is posted to the web view's thread. On API 19 and above it runs through
     * evaluateJavascript, and below that as a javascript: URL. The null check skips the call once
     * onDestroy has cleared mWebView.
     */
    private void notifyJS(final String javascript){
        if (mWebView != null){
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript(javascript, null);
                    } else {
                        mWebView.loadUrl("javascript:" + javascript);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_webview;
    }

    @Override
    public void setListener() {
        findViewById(R.id.rl_back).setOnClickListener(this);

        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView view, String url) {
                // Links that do not start with "http" are left for the web view to handle itself.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return false;
                }

                PayTask task = new PayTask(RechargeWebViewActivity.this);
                // Alipay's PayTask checks whether the URL is an H5 payment. If so, the SDK takes
                // over and later reports a return URL, which is loaded on the UI thread because
                // web view calls must run there.
                final boolean intercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel h5PayResultModel) {
                        final String url = h5PayResultModel.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });

                // URLs the SDK did not take over are loaded directly in this view.
                if (!intercepted) {
                    view.loadUrl(url);
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> arg0,
                                        String acceptType, String arg2) {

            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                // The header follows the title of the loaded page.
                tv_title.setText(title);
                super.onReceivedTitle(webView, title);

            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress >= 100) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onCloseWindow(WebView view) {
                finish();
            }
        });
    }

    @Override
    public void getData() {
        fillData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id
                    .rl_back: {
                finish();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back first steps through the web view's history and only leaves the screen when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mWebView != null){
            // CookieManager is a process-wide singleton, so this clears cookies for every web view
            // in the app, not just this one.
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
                //ignore
            }
            // Clearing the field makes notifyJS and onKeyDown skip the destroyed view.
            mWebView = null;
        }
    }
}
