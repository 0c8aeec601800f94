/*
 * Shows a lucky-draw event: it loads the event detail from the server, then posts an RSA-derived
 * activity value into a WebView that renders the draw page. getData shows a loading dialog and
 * calls getDetail. When the result code is 1, fillData fills title, image and tags, configures the
 * WebView and posts the form. The dialog closes when the page finishes or errors, or earlier if
 * the request fails or returns an error. The tv_lucky prompt is visible only while logged out;
 * tapping it opens LoginActivity and sets isTurnToLogin, so the next onResume reloads the detail
 * once.
 */
package com.peldaro.ifensiapp.ui.campaign.lucky;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonActDetail;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.campaign.IFBaseActActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;

public class LuckyActivity extends IFBaseActActivity {
    private WebView webView;
    private TextView tvLucky;
    /**
     * Set when login is opened from tv_lucky. onResume consumes it to refetch once after
     * returning, then clears it.
     */
    private boolean isTurnToLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);
    }

    @Override
    public void initView() {
        findCommonWidget();
        tvLucky = (TextView) findViewById(R.id.tv_lucky);
        tvActTitle.setText(getString(R.string.club_event_lucky));
        shareType = 10;
        pageType = 109;
        webView = (WebView) findViewById(R.id.wb_lucky);
        // A hardware layer plus a transparent background lets the layout behind the WebView show
        // through.
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(getResColor(io.vov.vitamio.R.color.transparent));
        webView.setFocusable(false);
    }

    @Override
    public void setListener() {
        setCommonListeners();
        tvLucky.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // The dialog stays up until the WebView finishes or errors, or a failure path in getDetail
        // dismisses it.
        showLoadingDialog(0);
        getDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt disappears after a successful login.
        if (mInfo.isLogin()) {
            tvLucky.setVisibility(View.GONE);
        } else {
            tvLucky.setVisibility(View.VISIBLE);
        }
        // The flag is reset after the refetch, so later resumes do not reload.
        if (isTurnToLogin) {
            getDetail();
            isTurnToLogin = false;
        }
    }

    private void getDetail() {
        HashMap<String, String> mapParams = ApiClient.getNewParamsMap();
        mapParams.put("id", activityid);
        RequestParams params = ApiClient.getNativeRsaParams(this, mapParams);
        ApiClient.getClientInstance().post(this, "http://app.example/superactivity/draw_info/", params, new BaseHttpResponseHandler(this, "http://app.example/superactivity/draw_info/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<JsonActDetail> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonActDetail>>() {
                });
                if (null != mResult) {
                    if (mResult.result == 1) {
                        // The dialog is not dismissed on this path; it waits for onPageFinished or
                        // onReceivedError in the WebViewClient set up by fillData.
                        oslAct.setVisibility(View.VISIBLE);
                        JsonActDetail mDetail = mResult.data;
                        fillData(mDetail);
                    } else {
                        dismissLoadingDialog();
                        showToast(mResult.errmsg);
                    }
                } else {
                    // An unparseable response only closes the dialog.
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still alive.
        webView.destroy();
        super.onDestroy();
    }

    private void fillData(JsonActDetail mDetail) {
        HashMap<String, String> mapParamRsa = ApiClient.getNewParamsMap();
        mapParamRsa.put("activityid", activityid);
        // The map holding the activity id becomes a single string, which is later URL-encoded as
        // the form field "text".
        String params = ApiClient.getRsaValue(mapParamRsa);
        fillTitleAndImg(mDetail);
        fillTags(mDetail);
        // Both share fields reuse the inherited title.
        sharecontent = sharetitle = title;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("gbk");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLoadWithOverviewMode(false);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        webView.setInitialScale(0);

        // Page alerts become a native dialog; returning true marks the alert handled. The key
        // listener consumes every key and cancelable is false, so only the OK button closes it.
        // result.confirm runs immediately, so page script resumes without waiting for the user.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).
                        setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This and onReceivedError close the loading dialog opened in getData.
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissLoadingDialog();
            }
        });
        try {
            // The POST body is "text=" followed by the URL-encoded value. UTF-8 is a charset every
            // Java platform must support, so the catch block is not expected to run.
            webView.postUrl("http://app.example/index.php/luckydraw/lucky/", ("text=" + URLEncoder.encode(params, "utf-8")).getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first, before tv_lucky is checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_lucky:
                // Taps while logged in do nothing; onResume hides tv_lucky in that state.
                if (!mInfo.isLogin()) {
                    isTurnToLogin = true;
                    openActivity(LoginActivity.class, null);
                }
                break;
        }
    }
}
