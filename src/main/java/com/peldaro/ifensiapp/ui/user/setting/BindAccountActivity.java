/*
 * Lets the user bind or unbind QQ, Sina Weibo, Baidu and WeChat accounts from four rows kept in
 * parallel arrays indexed 0 to 3. A click stores its row index in curBind. Unbinding happens at
 * once, while binding starts an authorization whose callbacks post AUTHERROR or AUTHSUC to
 * handler. handleMessage then calls setAppcontextBind, which writes the new state to bindBooleans,
 * the matching AppContext flag and the row label, for whichever row curBind holds at that moment.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.baidu.Baidu;
import com.peldaro.ifensiapp.baidu.BaiduDialog;
import com.peldaro.ifensiapp.baidu.BaiduDialogError;
import com.peldaro.ifensiapp.baidu.BaiduException;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import java.util.HashMap;

/**
 * 绑定社交账号
 */
public class BindAccountActivity extends IFBaseActivity implements PlatformActionListener, Handler.Callback {

    /**
     * Index of the row last clicked; the asynchronous auth callbacks read it later to know which
     * account to update.
     */
    private int curBind = 0;

    private static final int AUTHERROR = 1;
    private static final int AUTHSUC = 2;

    /**
     * Built without a Looper argument, so messages run on the thread that created the activity,
     * where views can be touched.
     */
    private Handler handler = new Handler(this);

    /**
     * Copies of the AppContext flags taken when the activity is built; setAppcontextBind updates
     * both sides together.
     */
    private boolean[] bindBooleans = { AppContext.QQ_BIND, AppContext.SINA_BIND, AppContext.BAIDU_BIND,
            AppContext.WX_BIND };

    private TextView[] textViews = new TextView[4];
    private View[] accountView = new View[4];
    /**
     * Per-row switch: a value of 1 shows the row, any other value hides it with GONE.
     */
    private int[] visibleFlags = new int[] { ConstantValues.tencent, ConstantValues.sina, ConstantValues.baidu,
            ConstantValues.wechat };

    /**
     * Same index order as the other arrays; onClick sends index 2 to baiduBind before any ShareSDK
     * lookup, so this entry is never used.
     */
    private String[] platformNames = new String[] { QQ.NAME, SinaWeibo.NAME, "", Wechat.NAME };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView() {
        setTitle("社交账号绑定");

        textViews[0] = (TextView) findViewById(R.id.tv_qq_bind);
        textViews[1] = (TextView) findViewById(R.id.tv_weibo_bind);
        textViews[2] = (TextView) findViewById(R.id.tv_baidu_bind);
        textViews[3] = (TextView) findViewById(R.id.tv_wechat_bind);

        accountView[0] = findViewById(R.id.rl_qq);
        accountView[1] = findViewById(R.id.rl_weibo);
        accountView[2] = findViewById(R.id.rl_baidu);
        accountView[3] = findViewById(R.id.rl_wechat);

        for (int i = 0; i < 4; i++) {

            if (visibleFlags[i] == 1) {
                accountView[i].setVisibility(View.VISIBLE);
            } else {
                accountView[i].setVisibility(View.GONE);
            }

            setTvBind(textViews[i], bindBooleans[i]);

            // The tag carries the row index that onClick reads back into curBind.
            textViews[i].setTag(i);
            textViews[i].setOnClickListener(this);
        }
    }

    public void setTvBind(TextView view, boolean isBind) {
        view.setText(isBind ? "解绑" : "绑定");
        view.setSelected(isBind);
    }

    @Override
    public void getData() {
        ShareSDK.initSDK(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the four bind labels carry a tag; any other clicked view stops here after the base
        // handling.
        if (v.getTag() == null)
            return;

        curBind = (int) v.getTag();
        Platform platform;
        switch (v.getId()) {
        case R.id.tv_qq_bind:
        case R.id.tv_wechat_bind:
        case R.id.tv_weibo_bind:
            if (curBind == 2) {
                baiduBind();
            } else {
                platform = ShareSDK.getPlatform(platformNames[curBind]);
                // Unbinding needs no network round trip: the stored account is removed if its auth
                // is still valid, ShareSDK is told to remove cookies on authorize, and the state
                // flips at once.
                if (bindBooleans[curBind]) {
                    if (platform.isAuthValid())
                        platform.removeAccount(true);
                    ShareSDK.removeCookieOnAuthorize(true);
                    showToast("解绑成功");
                    setAppcontextBind(false);
                } else {
                    // Binding is not marked here; it waits for onComplete or onError to post a
                    // message.
                    authorize(platform);
                }
            }

            break;
        case R.id.tv_baidu_bind:
            baiduBind();
            break;
        }
    }

    private void baiduBind() {
        Baidu baidu = new Baidu("YOUR_BAIDU_API_KEY", this);
        // Same split as the ShareSDK rows: unbinding clears the stored token at once, while
        // binding waits for the dialog listener.
        if (bindBooleans[curBind]) {
            baidu.clearAccessToken();
            setAppcontextBind(false);
            showToast("解绑成功");
        } else {
            baidu.authorize(this, false, true, new BaiduDialog.BaiduDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(BaiduDialogError e) {
                    handler.sendEmptyMessage(AUTHERROR);
                }

                @Override
                public void onComplete(Bundle bundle) {
                    handler.sendEmptyMessage(AUTHSUC);
                }

                @Override
                public void onBaiduException(BaiduException e) {
                    handler.sendEmptyMessage(AUTHERROR);
                }
            });
        }
    }

    private void setAppcontextBind(boolean isBind) {
        bindBooleans[curBind] = isBind;
        // Index 3, and any other value outside 0 to 2, falls through to the WeChat flag.
        if (curBind == 0)
            AppContext.QQ_BIND = isBind;
        else if (curBind == 1)
            AppContext.SINA_BIND = isBind;
        else if (curBind == 2)
            AppContext.BAIDU_BIND = isBind;
        else
            AppContext.WX_BIND = isBind;
        setTvBind(textViews[curBind], isBind);
    }

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }

        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the user-info action counts as success, matching the showUser call made in
        // authorize.
        if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(AUTHSUC);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        handler.sendEmptyMessage(AUTHERROR);
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case AUTHERROR: {
            // 失败
            showToast("绑定失败");
        }
            break;
        case AUTHSUC: {
            // 百度和授权成功都走这里，所以不区分
            setAppcontextBind(true);
            showToast("绑定成功");
        }
            break;

        }
        return false;
    }
}
