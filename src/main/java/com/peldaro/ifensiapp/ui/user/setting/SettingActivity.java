/*
 * Runs the user settings screen. Taps go to actions that need a login: binding and unbinding QQ
 * Zone, Sina Weibo, Baidu and WeChat accounts, turning JPush on or off, opening the store page,
 * feedback, about and logout. Binding state lives in static AppContext flags. getData reads those
 * flags to draw each button, and onClick clears them on unbind. A bind starts an SDK authorization
 * whose callbacks post a message code to handler; handleMessage then sets the flag, relabels the
 * button and shows a toast. initView must run before setListener and getData, which use the views
 * it looks up.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.baidu.Baidu;
import com.peldaro.ifensiapp.baidu.BaiduDialog;
import com.peldaro.ifensiapp.baidu.BaiduDialogError;
import com.peldaro.ifensiapp.baidu.BaiduException;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the Handler.Callback for its own handler and as ShareSDK's PlatformActionListener, so
 * third-party results come back through onComplete or onError and then through handleMessage.
 */
public class SettingActivity extends IFBaseActivity implements Handler.Callback, PlatformActionListener {
    private RelativeLayout rlComment;
    private Button logout;
    private Button btn_qqBangding, btn_sinaBanding, btn_baiduBangding, btn_wx;
    private TextView tvQq, tvSina, tvBaidu, tvPush, tvWx;
    private TextView tvOption;
    private ImageView btnBack;
    private RelativeLayout rlResetPassword;
    private LinearLayout ll_qq, ll_sina, ll_baidu, ll_wx;

    /**
     * Built while the activity is constructed, so it uses the main thread's looper. SDK callbacks
     * post here so that button and toast changes run on that thread rather than on the callback's
     * thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Message codes read by handleMessage. Each must stay distinct, and AUTHERROR stands for a
     * failure from any platform.
     */
    private static final int SINA = 0;
    private static final int QQ = 1;
    private static final int BAIDU = 3, AUTHERROR = 2, WECHAT = 4;
    private RelativeLayout mRlAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // ShareSDK
        ShareSDK.initSDK(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_resetPassword:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(ModifyPwdActivity.class, null);
                }
                break;
            case R.id.btn_qq:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                    // When the flag says bound, a tap unbinds locally. The stored account is
                    // removed only if it is still valid, the flag is cleared and the button
                    // returns to its bind look without waiting for any callback.
                    if (AppContext.QQ_BIND) {
                        if (qzone.isValid()) {
                            qzone.removeAccount();
                        }
                        ShareSDK.removeCookieOnAuthorize(true);
                        showToast(R.string.fans_unbind_success);
                        btn_qqBangding.setBackgroundResource(R.drawable.bg_bind);
                        btn_qqBangding.setText(R.string.fans_setting_bind);
                        AppContext.QQ_BIND = false;
                    } else {
                        // Binding is asynchronous; the flag only becomes true once onComplete
                        // posts QQ and handleMessage runs.
                        authorize(qzone);
                    }
                }
                break;
            case R.id.btn_sina:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // Same unbind and bind flow as QQ, with SINA as the success code.
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (AppContext.SINA_BIND) {
                        if (weibo.isValid()) {
                            weibo.removeAccount();
                        }
                        ShareSDK.removeCookieOnAuthorize(true);
                        showToast(R.string.fans_unbind_success);
                        btn_sinaBanding.setBackgroundResource(R.drawable.bg_bind);
                        btn_sinaBanding.setText(R.string.fans_setting_bind);
                        AppContext.SINA_BIND = false;
                    } else {
                        authorize(weibo);
                    }
                }
                break;
            case R.id.btn_baidu:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // A new client is made on each tap; unbinding only clears its stored access
                    // token.
                    Baidu baidu = new Baidu("YOUR_BAIDU_API_KEY", SettingActivity.this);
                    if (AppContext.BAIDU_BIND) {
                        baidu.clearAccessToken();
                        showToast(R.string.fans_unbind_success);
                        btn_baiduBangding.setBackgroundResource(R.drawable.bg_bind);
                        btn_baiduBangding.setText(R.string.fans_setting_bind);
                        AppContext.BAIDU_BIND = false;
                    } else {
                        // The listener never touches views directly. Success posts BAIDU,
                        // exceptions and dialog errors post AUTHERROR, and a cancel leaves the
                        // button as it was.
                        baidu.authorize(SettingActivity.this, false, true,
                                new BaiduDialog.BaiduDialogListener() {
                                    @Override
                                    public void onBaiduException(BaiduException e) {
                                        handler.sendEmptyMessage(AUTHERROR);
                                    }

                                    @Override
                                    public void onError(BaiduDialogError e) {
                                        handler.sendEmptyMessage(AUTHERROR);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onComplete(Bundle values) {
                                        handler.sendEmptyMessage(BAIDU);
                                    }
                                });
                    }
                }
                break;

            case R.id.btn_wx:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // Same unbind and bind flow as QQ, with WECHAT as the success code.
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    if (AppContext.WX_BIND) {
                        if (wechat.isValid()) {
                            wechat.removeAccount();
                        }
                        ShareSDK.removeCookieOnAuthorize(true);
                        showToast(R.string.fans_unbind_success);
                        btn_wx.setBackgroundResource(R.drawable.bg_bind);
                        btn_wx.setText(R.string.fans_setting_bind);
                        AppContext.WX_BIND = false;
                    } else {
                        authorize(wechat);
                    }
                }
                break;
            case R.id.tv_push:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    boolean ispush = mInfo.getPush();
                    // Push is on until it is set, matching getData, so the first tap turns it off.
                    if (!ispush) {
                        tvPush.setBackgroundResource(R.drawable.push_on);
                        mInfo.setPush(true);
                        // The preference is saved next to the JPush call so that getData later
                        // draws the same state.
                        JPushInterface.resumePush(this);
                    } else {
                        tvPush.setBackgroundResource(R.drawable.push_off);
                        mInfo.setPush(false);
                        JPushInterface.stopPush(this);
                    }
                }
                break;
            case R.id.rl_comment:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    String str = "market://details?id=" + this.getPackageName();
                    Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""
                            + str));
                    // judge returns true when nothing can handle the link, so the activity is
                    // started only when some app resolves it.
                    boolean judge = judge(localIntent);
                    if (!judge) {
                        try {
                            startActivity(localIntent);
                        } catch (ActivityNotFoundException el) {
                            showToast(R.string.fans_no_intent);
                        }
                    }
                }
                break;
            case R.id.tv_option:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(FeedbackActivity.class, null);
                }
                break;
            case R.id.aboutus:
                openActivity(AboutActivity.class, null);
                break;
            case R.id.logout:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // Ends the session through the base class's user info and closes the screen.
                    mInfo.exit();
                    finish();
                }
                break;
        }
    }

    /**
     * ShareSDK授权
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        // A null platform is ignored. Otherwise this activity is registered for results, and the
        // platform is asked for the user's own profile. That request drives the authorization, and
        // its result reaches onComplete as ACTION_USER_INFOR.
        if (plat != null) {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    /**
     * A cancel posts no message, so neither the flag nor the button changes.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Only user-info results count as a bind. The platform is told apart by its stored name, and
     * any name other than QZone, SinaWeibo or Wechat posts nothing.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();
            if (platDB.getPlatformNname().equals("QZone")) {
                handler.sendEmptyMessage(QQ);
            } else {
                if (platDB.getPlatformNname().equals("SinaWeibo")) {
                    handler.sendEmptyMessage(SINA);
                } else {
                    if (platDB.getPlatformNname().equals("Wechat")) {
                        handler.sendEmptyMessage(WECHAT);
                    }
                }
            }
        }
    }

    /**
     * Any platform failure, for any action, posts the same AUTHERROR code, so the toast does not
     * say which account failed.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        handler.sendEmptyMessage(AUTHERROR);
    }


    /**
     * Runs on the handler's thread. Each success code sets the matching static flag and switches
     * the button to its unbind look. Returning false lets the Handler's own handleMessage run too,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SINA:
                AppContext.SINA_BIND = true;
                btn_sinaBanding.setBackgroundResource(R.drawable.bg_unbind);
                btn_sinaBanding.setText(R.string.fans_setting_unbind);
                showToast(R.string.fans_bind_success);
                break;
            case QQ:
                AppContext.QQ_BIND = true;
                btn_qqBangding.setBackgroundResource(R.drawable.bg_unbind);
                btn_qqBangding.setText(R.string.fans_setting_unbind);
                showToast(R.string.fans_bind_success);
                break;
            case AUTHERROR:
                showToast(R.string.fans_bind_fail);
                break;
            case BAIDU:
                AppContext.BAIDU_BIND = true;
                btn_baiduBangding.setBackgroundResource(R.drawable.bg_unbind);
                btn_baiduBangding.setText(R.string.fans_setting_unbind);
                showToast(R.string.fans_bind_success);
                break;
            case WECHAT:
                AppContext.WX_BIND = true;
                btn_wx.setBackgroundResource(R.drawable.bg_unbind);
                btn_wx.setText(R.string.fans_setting_unbind);
                showToast(R.string.fans_bind_success);
                break;
        }
        return false;
    }

    /**
     * Looks up every view used later; setListener and getData dereference these fields, so this
     * must run first.
     */
    @Override
    public void initView() {
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        rlResetPassword = (RelativeLayout) findViewById(R.id.rl_resetPassword);
        mRlAbout = (RelativeLayout) findViewById(R.id.aboutus);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvSina = (TextView) findViewById(R.id.tv_sina);
        tvBaidu = (TextView) findViewById(R.id.tv_baidu);
        tvPush = (TextView) findViewById(R.id.tv_push);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        tvOption = (TextView) findViewById(R.id.tv_option);
        btnBack = (ImageView) findViewById(R.id.iv_back);
        logout = (Button) findViewById(R.id.logout);
        btn_qqBangding = (Button) findViewById(R.id.btn_qq);
        btn_sinaBanding = (Button) findViewById(R.id.btn_sina);
        btn_baiduBangding = (Button) findViewById(R.id.btn_baidu);
        btn_wx = (Button) findViewById(R.id.btn_wx);
        ll_qq = (LinearLayout) findViewById(R.id.ll_tencent);
        ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
        ll_baidu = (LinearLayout) findViewById(R.id.ll_baidu);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.fans_setting);
    }

    @Override
    public void setListener() {
        // Sends all clickable rows and buttons to onClick. The ll_ rows and the platform labels
        // get no listener, so only their buttons react.
        rlComment.setOnClickListener(this);
        rlResetPassword.setOnClickListener(this);
        tvPush.setOnClickListener(this);
        tvOption.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        logout.setOnClickListener(this);
        btn_qqBangding.setOnClickListener(this);
        btn_sinaBanding.setOnClickListener(this);
        btn_baiduBangding.setOnClickListener(this);
        btn_wx.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
    }

    @Override
    public void getData() {
        //推送状态
        boolean ispush = mInfo.getPush();
        // Draws the saved push state; a tap on tv_push flips the same flag.
        if (!ispush) {
            tvPush.setBackgroundResource(R.drawable.push_off);
        } else {
            tvPush.setBackgroundResource(R.drawable.push_on);
        }
        // A platform row is shown only when its ConstantValues switch equals 1. Any other value
        // hides the row with GONE, so its button cannot be tapped.
        if (ConstantValues.tencent == 1) {
            Drawable qq = getResources().getDrawable(R.drawable.qq_icon);
            // setCompoundDrawables sizes the icon by the drawable's own bounds, so a 50 by 50
            // pixel box is set first; with empty bounds the icon would take no space.
            qq.setBounds(0, 0, 50, 50);
            tvQq.setCompoundDrawables(qq, null, null, null);
            // The button look follows the static bind flag, so a bind made earlier in the process
            // still shows as bound here.
            if (AppContext.QQ_BIND) {
                btn_qqBangding.setBackgroundResource(R.drawable.bg_unbind);
                btn_qqBangding.setText(R.string.fans_setting_unbind);
            } else {
                btn_qqBangding.setBackgroundResource(R.drawable.bg_bind);
                btn_qqBangding.setText(R.string.fans_setting_bind);
            }
            ll_qq.setVisibility(View.VISIBLE);
        } else {
            ll_qq.setVisibility(View.GONE);
        }
        if (ConstantValues.sina == 1) {
            Drawable sina = getResources().getDrawable(R.drawable.weibo_icon);
            sina.setBounds(0, 0, 50, 50);
            tvSina.setCompoundDrawables(sina, null, null, null);
            if (AppContext.SINA_BIND) {
                btn_sinaBanding.setBackgroundResource(R.drawable.bg_unbind);
                btn_sinaBanding.setText(R.string.fans_setting_unbind);
            } else {
                btn_sinaBanding.setBackgroundResource(R.drawable.bg_bind);
                btn_sinaBanding.setText(R.string.fans_setting_bind);
            }
            ll_sina.setVisibility(View.VISIBLE);
        } else {
            ll_sina.setVisibility(View.GONE);
        }
        if (ConstantValues.baidu == 1) {
            Drawable baidu = getResources().getDrawable(R.drawable.baidu_icon);
            baidu.setBounds(0, 0, 50, 50);
            tvBaidu.setCompoundDrawables(baidu, null, null, null);
            if (AppContext.BAIDU_BIND) {
                btn_baiduBangding.setBackgroundResource(R.drawable.bg_unbind);
                btn_baiduBangding.setText(R.string.fans_setting_unbind);
            } else {
                btn_baiduBangding.setBackgroundResource(R.drawable.bg_bind);
                btn_baiduBangding.setText(R.string.fans_setting_bind);
            }
            ll_baidu.setVisibility(View.VISIBLE);
        } else {
            ll_baidu.setVisibility(View.GONE);
        }
        if (ConstantValues.wechat == 1) {
            Drawable wechat = getResources().getDrawable(R.drawable.wx_icon);
            wechat.setBounds(0, 0, 50, 50);
            tvWx.setCompoundDrawables(wechat, null, null, null);
            if (AppContext.WX_BIND) {
                btn_wx.setBackgroundResource(R.drawable.bg_unbind);
                btn_wx.setText(R.string.fans_setting_unbind);
            } else {
                btn_wx.setBackgroundResource(R.drawable.bg_bind);
                btn_wx.setText(R.string.fans_setting_bind);
            }
            ll_wx.setVisibility(View.VISIBLE);
        } else {
            ll_wx.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when no activity matches the intent, whether the query gives null or an empty
     * list, and false when at least one does; onClick starts the store intent only on false.
     */
    public boolean judge(Intent localIntent) {
        List<ResolveInfo> localList = getPackageManager().queryIntentActivities(localIntent,
                PackageManager.GET_INTENT_FILTERS);
        if ((localList == null) || (localList.size() <= 0)) {
            return true;
        }
        return false;
    }
}
