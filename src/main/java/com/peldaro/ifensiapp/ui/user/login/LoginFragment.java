/*
 * Runs the login screen, which offers two ways to sign in. The first is account-and-password
 * login: the username is checked as an email or mobile number, the password and agreement box are
 * checked, and the request goes to CommonRequest. The second is third-party login. ShareSDK
 * platforms report back through this fragment as their PlatformActionListener, while Baidu uses
 * its own dialog plus a request that fetches the user id. Both third-party paths fill token,
 * openid and expires_in and then post MSG_LOGIN to mHandler, which calls loginWithCallback; on
 * success, parseLoginCallBack stores the user and finishes the host activity.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.baidu.AccessTokenManager;
import com.peldaro.ifensiapp.baidu.AsyncBaiduRunner;
import com.peldaro.ifensiapp.baidu.Baidu;
import com.peldaro.ifensiapp.baidu.BaiduDialog;
import com.peldaro.ifensiapp.baidu.BaiduDialogError;
import com.peldaro.ifensiapp.baidu.BaiduException;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends IFBaseFragment implements PlatformActionListener {

    private static final int AUTO_LOGIN1 = 1;
    private static final int AUTO_LOGIN2 = 2;

    /**
     * What codes sent to mHandler; every platform callback posts one of these instead of touching
     * the UI itself.
     */
    private static final int MSG_AUTH_CANCEL = 2;//授权取消
    private static final int MSG_AUTH_ERROR = 3;//授权错误
    private static final int MSG_LOGIN = 4;//加载数据

    private ImageView ivProtocol;//选择协议
    /**
     * Starts true, so the agreement counts as accepted until the user taps the toggle; every login
     * button checks it before doing any work.
     */
    private boolean isProtocol = true;
    private TextView tvProtocol;//点击进入协议内容
    private EditText etUsername;//用户名输入框
    private EditText etPasswd;//密码输入框
    private Button btnLogin;//登录
    private Button btnRegister;//注册
    private Button btnForgetPws;//忘记密码
    private ImageView btnSina;//新浪微博
    private ImageView btnQQ;//QQ
    private ImageView btnBaidu;//百度
    private ImageView btnWechat;//微信
    private Baidu baidu;//百度授权
    /**
     * 2 is Sina Weibo, 3 is QQ, 4 is Wechat and 5 is Baidu; mHandler uses it to pick the bind
     * flag, and loginWithCallback sends it to the server as "type".
     */
    private int loginAction;//授权方式

    /**
     * Written by the authorization callbacks and read by loginWithCallback when MSG_LOGIN is
     * handled, so they must be set before that message is posted.
     */
    private String token;
    private String openid;
    private String expires_in;

    /**
     * Pixel paddings for the agreement toggle, computed once in initView; the unselected icon gets
     * 10 dp on each side and the selected one 8 dp.
     */
    private int dp8;
    private int dp10;
    /**
     * Set in onActivityCreated; the click, result and login paths all call it, so they rely on
     * that having run first.
     */
    private LoginActivity mActivity;

    /**
     * Notified right after this fragment is swapped for the register or forgot-password screen.
     */
    FragmentState fragmentState;

    /**
     * The lint suppression is there because the fragment takes a constructor argument rather than
     * relying only on a no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public LoginFragment(FragmentState fragmentState) {
        super();
        this.fragmentState = fragmentState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a LoginActivity, or this cast throws ClassCastException.
        mActivity = (LoginActivity) getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {

        dp8 = CommonUtil.dip2px(context, 8);
        dp10 = CommonUtil.dip2px(context, 10);

        etUsername = (EditText) view.findViewById(R.id.et_username);
        etPasswd = (EditText) view.findViewById(R.id.et_passwd);
        btnLogin = (Button) view.findViewById(R.id.login);
        // The text is set in code and the paint is given fake bold, so the two main buttons render
        // bold whatever the layout specifies.
        btnLogin.setText("登  录");
        TextPaint paint = btnLogin.getPaint();
        paint.setFakeBoldText(true);
        btnRegister = (Button) view.findViewById(R.id.btn_register);
        btnRegister.setText("注  册");
        TextPaint paint1 = btnRegister.getPaint();
        paint1.setFakeBoldText(true);
        btnQQ = (ImageView) view.findViewById(R.id.btn_qq);
        btnSina = (ImageView) view.findViewById(R.id.btn_sina);
        btnBaidu = (ImageView) view.findViewById(R.id.btn_baidu);
        btnWechat = (ImageView) view.findViewById(R.id.btn_wechat);
        btnForgetPws = (Button) view.findViewById(R.id.btn_forgetPws);
        ivProtocol = (ImageView) view.findViewById(R.id.iv_protocol);
        tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);

        // These drawables are handed back to the activity by releaseResIamge when the view is
        // destroyed.
        setImageRes();

        // Raises the third-party login row by the bottom key area height; for example, if dp50
        // resolves to 150 px and bottomKeyView is 120, the row becomes 270 px tall.
        if (AppContext.bottomKeyView > 0) {
            int dp50 = (int) getResources().getDimension(R.dimen.dp50);
            RelativeLayout rl_disanfanglogin = (RelativeLayout) view.findViewById(R.id.rl_disanfanglogin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp50
                    + AppContext.bottomKeyView);
            rl_disanfanglogin.setLayoutParams(layoutParams);
        }
    }

    private void setImageRes() {
        etUsername.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        etPasswd.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        btnRegister.setBackgroundResource(R.drawable.bg_register_radius);
        btnLogin.setBackgroundResource(R.drawable.bg_login_tab);
        btnQQ.setImageResource(R.drawable.login_qq_icon);
        btnSina.setImageResource(R.drawable.login_sina_icon);
        btnWechat.setImageResource(R.drawable.login_wechat_icon);
        btnBaidu.setImageResource(R.drawable.login_baidu_icon);
    }

    /**
     * The null check covers a view destroyed before onActivityCreated assigned mActivity.
     */
    private void releaseResIamge() {
        if (mActivity != null)
            mActivity.releaseBackground(etUsername, etPasswd, btnRegister, btnLogin, btnQQ, btnSina, btnWechat, btnBaidu);
    }

    @Override
    public void setListener() {
        // Every listed view routes its clicks to onClick below, which dispatches on the view id.
        ivProtocol.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnSina.setOnClickListener(this);
        btnBaidu.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnForgetPws.setOnClickListener(this);
        etUsername.setOnClickListener(this);
        etPasswd.setOnClickListener(this);
        etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard in the password field runs the same checks as
                // tapping the login button; it returns true to consume the action, and other
                // actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(btnLogin);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取数据
     */
    @Override
    public void getData() {
        //qq
        if (ConstantValues.tencent == 1) {
            // Each of the four flags shows its button only when it equals 1; any other value hides
            // the button with GONE, so it takes no layout space.
            btnQQ.setVisibility(View.VISIBLE);
        } else {
            btnQQ.setVisibility(View.GONE);
        }
        //sina
        if (ConstantValues.sina == 1) {
            btnSina.setVisibility(View.VISIBLE);
        } else {
            btnSina.setVisibility(View.GONE);
        }
        //wechat
        if (ConstantValues.wechat == 1) {
            btnWechat.setVisibility(View.VISIBLE);
        } else {
            btnWechat.setVisibility(View.GONE);
        }
        //baidu
        if (ConstantValues.baidu == 1) {
            btnBaidu.setVisibility(View.VISIBLE);
        } else {
            btnBaidu.setVisibility(View.GONE);
        }
    }

    /**
     * 解析登录回调数据
     *
     * @param response 结果
     */
    private void parseLoginCallBack(String response) {
        // Returns without any message when the response cannot be mapped or carries no data, so
        // the user then sees only the loading dialog close.
        InfoResult infoResult = GsonUtils.jsonToBean(response, InfoResult.class);

        if (null == infoResult) {
            return;
        }

        // On success the order is: store the user, show a toast, route to the target, run the
        // pending action, and finish the activity last.
        if (infoResult.isSuccess()) {// login success

            InfoResult.InfoData data = infoResult.data;

            if (null == data) {
                return;
            }

            UserInfo instance = UserInfo.getInstance();

            // Marked as a third-party session, since this parser is reached only from
            // loginWithCallback.
            instance.setThirdLogin(true);

            instance.setUserInfo(data, true);

            DialogUtil.getInstance().makeToast(context, R.string.fans_login_success);

            mActivity.intentToTarget();

            //执行之前的动作
            mActivity.executeTodo();

            mActivity.finish();
        } else {// login failed
            // A failure shows the server's message only when it is non-empty; otherwise nothing is
            // shown.
            if (!TextUtils.isEmpty(infoResult.msg))
                DialogUtil.getInstance().makeToast(context, infoResult.msg);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent is ignored entirely.
        if (data == null) return;

        InfoResult infoResult = GsonUtils.jsonToBean(data.getStringExtra("logininfo"), InfoResult.class);

        // resultCode 1 stores the "info" part and 2 stores the "data" part; 3, or any other code,
        // stores nothing but still falls through to the success toast, the routing and finish.
        switch (resultCode) {
            case 1://手机登陆
                // login success
                UserInfo.getInstance().setUserInfo(infoResult.info, true);
                break;
            case 2://第三登陆
                UserInfo.getInstance().setUserInfo(infoResult.data, true);
                break;
            case 3:
                break;
        }
        DialogUtil.getInstance().makeToast(context, R.string.fans_login_success);

        mActivity.intentToTarget();

        //执行之前的动作
        mActivity.executeTodo();

        mActivity.finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_protocol://选择协议

                // Flips the agreement flag and swaps the icon, with the unselected icon padded by
                // dp10 and the selected one by dp8.
                if (isProtocol) {
                    isProtocol = false;
                    ivProtocol.setImageResource(R.drawable.ic_login_unselect);
                    ivProtocol.setPadding(dp10, dp10, dp10, dp10);
                } else {
                    isProtocol = true;
                    ivProtocol.setPadding(dp8, dp8, dp8, dp8);
                    ivProtocol.setImageResource(R.drawable.ic_login_select);
                }

                break;
            case R.id.tv_protocol://点击进入协议内容
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", "file:///android_asset/useragreements.html");
                mActivity.startActivity(intent);
                break;
            case R.id.login: // 登录
                String username = etUsername.getText().toString();

                if (username.contains("@")) { // 用户名是邮箱

                    if (!CommonUtil.checkEmail(username)) { // 验证邮箱
                        DialogUtil.getInstance().makeToast(context, R.string.login_email_hint);
                        return;
                    }

                } else { // 用户名是手机号

                    if (!CommonUtil.checkMobileNumber(username)) { // 验证手机号
                        DialogUtil.getInstance().makeToast(context, R.string.login_phone_hint);
                        return;
                    }

                }

                // 验证密码
                if (TextUtils.isEmpty(etPasswd.getText().toString().trim())) {
                    DialogUtil.getInstance().makeToast(context, R.string.login_input_pwd_hint);
                    return;
                }

                // The agreement is checked only after the username and password pass, so input
                // errors are reported first.
                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }

                // Hides the keyboard before the request starts.
                CommonUtil.hideSoftInput(btnLogin);
                login();

                break;
            case R.id.btn_register: // 注册

                // Replaces this fragment in fl_login with the register screen and passes type 0;
                // no back stack entry is added, and the owner is then told through fragmentState.
                RegisterFragment fragment = new RegisterFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, fragment).commit();
                fragmentState.setFragmentState();
                break;
            case R.id.btn_wechat://微信登陆


                // loginAction is set before the agreement check, but every path that reaches
                // authorize sets it again first, so a blocked click leaves no stale value in use.
                loginAction = 4;

                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }

                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.btn_qq: // qq登录


                loginAction = 3;

                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }

                authorize(ShareSDK.getPlatform(QQ.NAME));

                break;
            case R.id.btn_sina: // 新浪微博登录


                loginAction = 2;

                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }

                authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.btn_baidu: // 百度登录

                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }

                // Baidu sets loginAction only after the agreement check and then uses its own
                // dialog rather than a ShareSDK platform.
                loginAction = 5;


                authrozeBaidu();
                break;
            case R.id.btn_forgetPws: { // 忘记密码
                // Same swap as register but with the forgot-password screen, also passing type 0
                // and notifying fragmentState.
                ForgetFragment forgetFragment = new ForgetFragment();
                Bundle forgetBundle = new Bundle();
                forgetBundle.putInt("type", 0);
                forgetFragment.setArguments(forgetBundle);
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, forgetFragment).commit();
                fragmentState.setFragmentState();
                break;
            }

        }
    }

    /**
     * Creates a new Baidu client on each tap; on completion it keeps the access token and then
     * asks the Baidu getLoggedInUser endpoint for the user id, which DefaultRequstListener turns
     * into openid and MSG_LOGIN.
     */
    private void authrozeBaidu() {

        baidu = new Baidu(
                "YOUR_BAIDU_API_KEY", context);

        baidu.authorize(mActivity, false, true, new BaiduDialog.BaiduDialogListener() {

            @Override
            public void onError(BaiduDialogError e) {
                // Errors and cancels are posted as messages so the toast runs on the handler's
                // thread rather than inside the dialog callback.
                mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
            }

            @Override
            public void onComplete(Bundle values) {

                AccessTokenManager atm = baidu.getAccessTokenManager();

                token = atm.getAccessToken();

                // 获取openid
                AsyncBaiduRunner abr = new AsyncBaiduRunner(baidu);
                abr.request(
                        "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser",
                        null, "POST", new DefaultRequstListener());
            }

            @Override
            public void onCancel() {
                mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }

            @Override
            public void onBaiduException(BaiduException e) {
                mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment; all authorization outcomes arrive here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    DialogUtil.getInstance().makeToast(context, R.string.login_auth_cancel);
                    break;
                case MSG_AUTH_ERROR:
                    DialogUtil.getInstance().makeToast(context, R.string.login_auth_fail);
                    break;
                case MSG_LOGIN:

                    // Sets the global bind flag that matches the platform just used; a loginAction
                    // value outside 2 to 5 sets none.
                    switch (loginAction) {
                        case 2://微博
                            AppContext.SINA_BIND = true;
                            break;
                        case 3:
                            AppContext.QQ_BIND = true;
                            break;
                        case 5:
                            AppContext.BAIDU_BIND = true;
                            break;
                        case 4:
                            AppContext.WX_BIND = true;
                            break;
                    }

                    // Clears any Baidu token held from a Baidu attempt, even when this login came
                    // from another platform, before the server request is sent.
                    if (baidu != null) baidu.clearAccessToken();

                    loginWithCallback();

                    break;
            }
        }

    };

    /**
     * Sends the trimmed username and password through CommonRequest; this fragment does not handle
     * that response itself.
     */
    private void login() {
        CommonRequest.getInstance().login(mActivity, etUsername.getText().toString()
                .trim(), etPasswd.getText().toString().trim());
    }

    /**
     * Shows a loading dialog, then posts the platform credentials, loginAction as "type" and a
     * fixed "appid" of "1" as an RSA-encrypted parameter map to the callback URL. Both outcomes
     * dismiss the dialog, and only success goes on to parseLoginCallBack.
     */
    private void loginWithCallback() {
        showLoadingDialog(R.string.fans_login_ing);
        String url = UrlClass.newInstance().getCallBack();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("token", StringUtils.formatStr(token));
        params.put("openid", StringUtils.formatStr(openid));
        params.put("expires_in", StringUtils.formatStr(expires_in));
        params.put("type", String.valueOf(loginAction));
        params.put("appid", "1");
        Map<String, String> encryptedParams = ApiClient.getRsaEncryption(params);
        OkHttp.getInstance().requestPost(url, encryptedParams, new ResponseCallBack(context, url, encryptedParams) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int requestCode) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int requestCode) {
                dismissLoadingDialog();
                parseLoginCallBack(responseString);
            }
        });
    }

    /**
     * A null platform is ignored. A still-valid earlier authorization is removed first so the user
     * authorizes afresh, and showUser(null) then asks for the current user's profile, which
     * answers through onComplete, onError or onCancel below.
     */
    private void authorize(Platform plat) {

        if (plat == null) {
            return;
        }

        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 取消授权
        mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }

    /**
     * Only the user-info action is handled: the platform database supplies the token, the user id
     * used as openid, and the expiry converted to a decimal string; other actions post nothing.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();// 获取数平台数据DB
            token = platDB.getToken();
            openid = platDB.getUserId();
            expires_in = Long.toString(platDB.getExpiresIn());
            // 通知请求用户信息
            mHandler.sendEmptyMessage(MSG_LOGIN);
        }
    }

    /**
     * Every platform error becomes the same generic authorization-failed toast.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // 授权失败
        mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns the drawables set in setImageRes once the view is gone.
        releaseResIamge();
    }

    /**
     * Handles the Baidu user-id request: success posts MSG_LOGIN, while malformed JSON and
     * exceptions post MSG_AUTH_ERROR.
     */
    public class DefaultRequstListener implements AsyncBaiduRunner.RequestListener {

        @Override
        public void onBaiduException(BaiduException e) {
            mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
        }

        @Override
        public void onComplete(String response) {

            JSONObject json;
            try {
                json = new JSONObject(response);
                // optString returns an empty string when "uid" is absent, so a reply without it
                // still proceeds to MSG_LOGIN with an empty openid.
                openid = json.optString("uid");
                // 请求用户数据
                mHandler.sendEmptyMessage(MSG_LOGIN);
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
            }

        }

        @Override
        public void onIOException(IOException e) {
            mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
        }

    }


    /**
     * Lets the fragment's owner react when login is replaced by the register or forgot-password
     * screen.
     */
    interface FragmentState {

        void setFragmentState();
    }
}
