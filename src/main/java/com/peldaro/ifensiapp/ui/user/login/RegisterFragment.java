/*
 * Registration screen hosted by LoginActivity, working in phone mode (type 0) or email mode (type
 * 1) depending on the "type" argument. The send-code button checks the form, sets a 60-second
 * budget and asks for a code. In phone mode a captcha check comes first. A successful code request
 * posts message 0 to the handler, which starts a Timer that posts message 1 each second to redraw
 * the button until the countdown runs out. The register button checks the form again and posts
 * message 2, which submits the account and, on success, stores the user and closes the activity.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.IListener.OnCaptchaListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends IFBaseFragment {

    private EditText etPhone, etEmail, etImputnum, etName, edPasswd, edSurepasswd;
    private Button btnSendnum;
    private Button btnGo;
    /**
     * timer and task are replaced on every countdown start; only the latest pair is cancelled by
     * the handler or onDestroyView.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left on the code countdown. 0 means idle, 60 means a request is pending or just
     * started, and -1 ends the countdown; the TimerTask thread decrements it.
     */
    private int time = 0;
    private TextView tvPhone, tvEmail;
    /**
     * 0 selects phone registration and 1 selects email; it is set in getData from the fragment
     * arguments and read by every request path.
     */
    private int type = 0;
    private ImageView ivProtocol;
    private TextView tvProtocol;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox icon.
     */
    private boolean isProtocol = true;
    private LoginActivity mActivity;
    private LinearLayout ll_register_bg;
    private int dp8;
    private int dp10;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initView() {
        // Pixel paddings are computed once here so the protocol toggle can switch between them
        // without recomputing.
        dp8 = CommonUtil.dip2px(context, 8);
        dp10 = CommonUtil.dip2px(context, 10);
        // The cast requires this fragment to be hosted by LoginActivity; mActivity is used for
        // toasts, captcha, finishing and resource release.
        mActivity = (LoginActivity) getActivity();
        btnSendnum = (Button) view.findViewById(R.id.btn_sendnum);
        btnGo = (Button) view.findViewById(R.id.btn_go);
        etPhone = (EditText) view.findViewById(R.id.et_phonenum);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etImputnum = (EditText) view.findViewById(R.id.et_imputnum);
        etName = (EditText) view.findViewById(R.id.et_name);
        edPasswd = (EditText) view.findViewById(R.id.ed_passwd);
        edSurepasswd = (EditText) view.findViewById(R.id.et_surepasswd);

        tvPhone = (TextView) view.findViewById(R.id.tv_phone_register);
        tvEmail = (TextView) view.findViewById(R.id.tv_email_register);

        ll_register_bg = (LinearLayout) view.findViewById(R.id.ll_register_bg);
        ivProtocol = (ImageView) view.findViewById(R.id.iv_protocol);
        tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        // Backgrounds are applied in code rather than left to the layout, and releaseRes hands the
        // same views back to the activity when the view is destroyed.
        setImageRes();
    }

    private void setImageRes() {
        ll_register_bg.setBackgroundResource(R.drawable.bg_register);
        btnSendnum.setBackgroundResource(R.drawable.vw_fans_register_code_bg);
        etImputnum.setBackgroundResource(R.drawable.vw_fans_login_modify_code_bg);
        btnGo.setBackgroundResource(R.drawable.ic_fans_enter);
        etName.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        etPhone.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        etEmail.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        edPasswd.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        edSurepasswd.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
    }

    /**
     * The null check covers a fragment whose host was never cast in initView; both activity
     * helpers are skipped in that case.
     */
    private void releaseRes() {
        if (mActivity != null) {
            mActivity.releaseBackground(tvPhone, ll_register_bg, btnSendnum, etImputnum,
                    btnGo, etName, etPhone, etEmail, edPasswd, edSurepasswd);
            mActivity.releaseViewGroup(ll_register_bg);
        }
    }

    @Override
    public void setListener() {
        // The fragment itself is the click listener, so every clickable view is routed through
        // onClick by view id.
        ivProtocol.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        btnSendnum.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // getArguments() must be non-null here; both mode-switch paths in onClick create the new
        // fragment with a Bundle, and any other entry point must do the same.
        type = getArguments().getInt("type", 0);
        // The active mode's tab shows a drawable with no text, while the other tab shows its text
        // label ("phone registration" or "email registration") as the switch target. Only the
        // matching input field stays visible.
        if (type == 1) {
            tvPhone.setBackground(null);
            tvPhone.setText("手机注册");
            tvEmail.setBackgroundResource(R.drawable.bg_email_register);
            tvEmail.setText("");
            etPhone.setVisibility(View.GONE);
            etEmail.setVisibility(View.VISIBLE);
        } else {
            tvEmail.setBackground(null);
            tvEmail.setText("邮箱注册");
            tvPhone.setBackgroundResource(R.drawable.bg_phone_register);
            tvPhone.setText("");
            etPhone.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendnum: // 发送验证码
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_name_confirm);
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                // In email mode the variable phone is reused to hold the email address, so
                // smsVerify receives either a phone number or an email depending on type.
                if (type == 0) {
                    if (TextUtils.isEmpty(phone)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_empty);
                        return;
                    }
                    if (!CommonUtil.checkMobileNumber(phone)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_error);
                        return;
                    }
                } else {
                    phone = etEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_empty);
                        return;
                    }
                    if (!CommonUtil.checkEmail(phone)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_error);
                        return;
                    }
                }
                String passwd = edPasswd.getText().toString().trim();
                if (TextUtils.isEmpty(passwd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_empty);
                    return;
                }
                // The length is measured after trim(), so leading and trailing spaces do not count
                // toward the 6-character minimum.
                if (passwd.length() < 6) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_length);
                    return;
                }
                String pwdSure = edSurepasswd.getText().toString().trim();
                if (!passwd.equals(pwdSure)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_diff);
                    return;
                }
                // With time at 0 or -1, a new request starts. time stays 60 until the first timer
                // tick, so a repeat tap before the code request returns passes this check again.
                // Once message 0 runs, the button is made unclickable.
                if (time <= 0 || time == 60) {
                    time = 60;
                    excute(phone, name);
                }
                break;
            case R.id.btn_go: // 注册
                // These checks repeat the send-code checks because either button can be tapped
                // first. This path also requires a verification code and an accepted agreement.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_name_confirm);
                    return;
                }
                if (type == 0) {
                    String phones = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phones)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_empty);
                        return;
                    }
                    if (!CommonUtil.checkMobileNumber(phones)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_error);
                        return;
                    }
                } else {
                    String emails = etEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(emails)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_empty);
                        return;
                    }
                    if (!CommonUtil.checkEmail(emails)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_error);
                        return;
                    }
                }
                String passwdd = edPasswd.getText().toString().trim();
                if (TextUtils.isEmpty(passwdd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_empty);
                    return;
                }
                if (passwdd.length() < 6) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_length);
                    return;
                }
                String pwdSuress = edSurepasswd.getText().toString().trim();
                if (!passwdd.equals(pwdSuress)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_diff);
                    return;
                }
                // The code is checked here without trim(), but register() sends the trimmed value.
                String verifyCode = etImputnum.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_code_empty);
                    return;
                }
                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }
                // The keyboard is hidden before registering, and the request is started through
                // handler message 2, not called directly.
                CommonUtil.hideSoftInput(btnGo);
                handler.sendEmptyMessage(2);
                break;
            case R.id.tv_email_register: // 邮箱注册
                // Switching mode replaces this fragment in R.id.fl_login with a new instance.
                // Typed input, the countdown and the agreement toggle are not carried over;
                // onDestroyView cancels the old timer.
                RegisterFragment registeremail = new RegisterFragment();
                Bundle bundletype = new Bundle();
                bundletype.putInt("type", 1);
                registeremail.setArguments(bundletype);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, registeremail).commit();
                break;
            case R.id.tv_phone_register: // 手机注册
                RegisterFragment registerfragment = new RegisterFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                registerfragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, registerfragment).commit();
                break;
            case R.id.tv_protocol:
                // Opens the bundled user agreement page from the app assets in WebViewActivity,
                // titled "user agreement".
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", "file:///android_asset/useragreements.html");
                mActivity.startActivity(intent);
                break;
            case R.id.iv_protocol:
                // The unselected icon gets 10dp padding and the selected one 8dp, so the two
                // images render at different visual sizes within the same view.
                if (isProtocol) {
                    isProtocol = false;
                    ivProtocol.setPadding(dp10, dp10, dp10, dp10);
                    ivProtocol.setImageResource(R.drawable.ic_login_unselect);
                } else {
                    isProtocol = true;
                    ivProtocol.setPadding(dp8, dp8, dp8, dp8);
                    ivProtocol.setImageResource(R.drawable.ic_login_select);
                }
                break;
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment. Timer callbacks post
     * message 1 here so that button updates happen on that thread instead of the Timer thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancelling any earlier timer keeps a single countdown running when a new
                    // code request succeeds.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    task = new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer's background thread. Starting from 60, the first
                            // tick after 1 s gives 59, and tick 61 gives -1, which ends the
                            // countdown in case 1.
                            time--;
                            sendEmptyMessage(1);
                        }
                    };
                    // The first run comes after a 1000 ms delay, then repeats every 1000 ms.
                    timer.schedule(task, 1000, 1000);
                    btnSendnum.setClickable(false);
                    break;
                case 1:
                    // The remaining seconds are shown as the button text. At -1 this text is
                    // immediately replaced by the resend label below.
                    btnSendnum.setText(time + "");
                    // Stopping at -1 rather than 0 leaves time at a value that the send-code check
                    // treats as idle.
                    if (time < 0) {
                        timer.cancel();
                        task.cancel();
                        btnSendnum.setText(R.string.fans_register_resend);
                        btnSendnum.setClickable(true);
                    }
                    break;
                case 2:
                    register();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 注册
     */
    private void register() {
        // A loading dialog is shown for the request, and both callbacks dismiss it before anything
        // else.
        showLoadingDialog(R.string.fans_register_ing);
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("nick", etName.getText().toString().trim());
        paramsMap.put("password", edPasswd.getText().toString().trim());
        paramsMap.put("password2", edSurepasswd.getText().toString().trim());
        // Only one of phone or email is sent, matching the visible field for the current type.
        if (type == 0) {
            paramsMap.put("phone", etPhone.getText().toString().trim());
        } else {
            paramsMap.put("email", etEmail.getText().toString().trim());
        }
        paramsMap.put("vcode", etImputnum.getText().toString().trim());
        // The plain parameter map is converted by ApiClient.getRsaEncryption, and only the
        // returned map is posted and passed to the callback.
        Map<String, String> requestParams = ApiClient.getRsaEncryption(paramsMap);
        String url = UrlClass.newInstance().getRegisterUrl();
        OkHttp.getInstance().requestPost(url, requestParams, new ResponseCallBack(context, url, requestParams) {
            @Override
            public void onFailure(int statusCode, String error_msg, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response, int id) {
                dismissLoadingDialog();
                InfoResult result = GsonUtils.jsonToBean(response, InfoResult.class);
                // An unparseable response, or a success response without data, ends silently after
                // the dialog is dismissed.
                if (result == null) return;

                if (result.isSuccess()) { // 账号注册成功
                    InfoResult.InfoData data = result.data;
                    if (data == null) return;
                    // On success the user is stored with UserInfo, then the activity's pending
                    // action runs before the activity finishes.
                    UserInfo.getInstance().setUserInfo(data, true);
                    DialogUtil.getInstance().makeToast(context, "注册成功");
                    mActivity.executeTodo();
                    mActivity.finish();
                } else {
                    DialogUtil.getInstance().makeToast(context, result.msg);
                }
            }
        });
    }

    /**
     * Logs in with the typed credentials. It uses the email as the username in email mode and the
     * phone number otherwise, and treats result == 1 as success instead of isSuccess().
     */
    private void login() {
        showLoadingDialog(R.string.fans_login_ing);
        String url = UrlClass.newInstance().getLoginUrl();
        Map<String, String> parammap = ApiClient.getNewParamsMap();
        String phone = etPhone.getText().toString().trim();
        parammap.put("username", type == 1 ? etEmail.getText().toString().trim() : phone);
        parammap.put("password", edPasswd.getText().toString().trim());
        Map<String, String> request = ApiClient.getRsaEncryption(parammap);
        OkHttp.getInstance().requestPost(url, request, new ResponseCallBack(context, url, request) {
            @Override
            public void onFailure(int statusCode, String error_msg, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String response, int id) {
                dismissLoadingDialog();
                InfoResult result = GsonUtils.jsonToBean(response, InfoResult.class);
                if (result == null) return;
                if (result.result == 1) {
                    UserInfo.getInstance().setUserInfo(result.data, true);
                    DialogUtil.getInstance().makeToast(context, R.string.fans_login_success);
                    // On success the fragment's activity is closed through getActivity() rather
                    // than mActivity.
                    getActivity().finish();
                } else {
                    DialogUtil.getInstance().makeToast(context, result.msg);
                }
            }
        });
    }

    // 调起人机验证
    private void excute(final String mobile, String userID) {
        // Phone mode runs the activity's captcha first and requests the SMS only when the captcha
        // returns a non-empty validate token with result "true". Email mode requests the code
        // directly with an empty token.
        if (type == 0) {
            mActivity.captchaManager.execute(new OnCaptchaListener() {
                @Override
                public void onValidate(String result, String validate, String msg) {
                    if (validate.length() > 0 && result.equals("true")) {
                        smsVerify(mobile, validate);
                    } else {
                        // On captcha failure time stays at 60, so the next tap on the send-code
                        // button passes the time check and retries.
                        DialogUtil.getInstance().makeToast(mActivity, "验证失败，请重试！");
                    }
                }
            });
        } else {
            smsVerify(mobile, "");
        }
    }

    // 获取验证码
    public void smsVerify(String phone, String validate) {
        // Both branches share the same callback logic. Success starts the countdown through
        // message 0, and failure resets time to 0 so the send-code button accepts another tap.
        CommonRequest sms = CommonRequest.getInstance();
        if (type == 0) {
            sms.smsPhoneVerify(mActivity, phone, validate, new CommonRequest.OnSuccessListener() {
                @Override
                public void onSuccess(CommonResult result) {
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(0);
                    } else {
                        time = 0;
                    }
                }
            });
        } else {
            // In email mode the phone parameter carries the email address, and no captcha token is
            // sent.
            sms.smsEmailVerify(mActivity, phone, new CommonRequest.OnSuccessListener() {
                @Override
                public void onSuccess(CommonResult result) {
                    if (result.isSuccess()) {
                        handler.sendEmptyMessage(0);
                    } else {
                        time = 0;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer stops the background task from changing time and posting messages
        // after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        // Runs after the timer is cancelled; it returns the view backgrounds and layout to the
        // activity's release helpers.
        releaseRes();
    }
}
