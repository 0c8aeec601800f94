/*
 * Drives a password-reset screen in one of two modes, phone (type 0) or email (type 1), which
 * getData reads from the fragment arguments. The send-code button checks the account and both
 * password fields. excute then runs a captcha in phone mode only, and smsVerify asks for a code. A
 * successful request posts message 0 to handler, which starts a one-second countdown shown on the
 * button. The confirm button repeats the checks and also requires a code; modify posts the form,
 * and an accepted reply posts message 2, which signs in with the new password through the host
 * LoginActivity.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.IListener.OnCaptchaListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetFragment extends IFBaseFragment {

    private EditText etPhone, etEmail, etImputnum,edPasswd,edSurepasswd;
    private Button btnSendnum, btnGo;
    /**
     * The host activity, set in initView: its captchaManager runs phone captchas, and the login
     * and SMS requests receive it as their context.
     */
    private LoginActivity mActivity;
    private TextView tvPhone,tvEmail;
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left on the resend countdown: 60 marks a fresh start, and 0 or a negative value
     * means another code may be requested.
     */
    private int time = 0;
    /**
     * Set to 0 for phone or 1 for email in getData; every validation and request branch below
     * switches on it.
     */
    private int type = 0;
    private LinearLayout ll_register_bg;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forget;
    }

    @Override
    public void initView() {
        // The cast requires this fragment to be hosted by LoginActivity.
        mActivity =  (LoginActivity) getActivity();
        edPasswd = (EditText) view.findViewById(R.id.et_forget_pws);
        edSurepasswd = (EditText) view.findViewById(R.id.et_forget_pws_sure);
        etPhone = (EditText) view.findViewById(R.id.et_mobile);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etImputnum = (EditText) view.findViewById(R.id.et_imputnum);

        btnGo = (Button) view.findViewById(R.id.btn_sure);
        btnSendnum = (Button) view.findViewById(R.id.btn_sendnum);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone_forget);
        tvEmail = (TextView) view.findViewById(R.id.tv_email_forget);
        ll_register_bg = (LinearLayout) view.findViewById(R.id.ll_register_bg);
        setImageRes();
    }

    /**
     * Backgrounds are assigned in code here, and releaseRes hands the same views back to the
     * activity when the view is destroyed.
     */
    private void setImageRes(){
        ll_register_bg.setBackgroundResource(R.drawable.bg_register);
        tvEmail.setBackgroundResource(R.drawable.bg_email_forget);
        etPhone.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        etEmail.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        edPasswd.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        edSurepasswd.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        btnGo.setBackgroundResource(R.drawable.vw_fans_login_forget_sure_bg);
    }

    /**
     * Runs from onDestroyView; if the fragment is already detached, getActivity returns null and
     * nothing is released.
     */
    private void releaseRes(){
        LoginActivity activity = (LoginActivity) getActivity();
        if (activity != null) {
            activity.releaseBackground(ll_register_bg,tvEmail,etPhone,etEmail,edPasswd,edSurepasswd,btnSendnum,etImputnum,btnGo);
            activity.releaseViewGroup(ll_register_bg);
        }
    }

    @Override
    public void setListener() {
        btnSendnum.setOnClickListener(this);
        btnGo.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
    }

    /**
     * Reached through handler message 2 after a reset is accepted; it signs in with the current
     * mode's account field and the new password, so those fields must still hold the submitted
     * values.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        if(type == 1){//邮箱找回
            phone = etEmail.getText().toString().trim();
        }
        CommonRequest.getInstance().login(mActivity, phone, edPasswd.getText().toString().trim());
    }

    /**
     * Builds the reset form from the phone or email (by mode), both password entries and the code,
     * then posts it to the forget-password URL.
     */
    private void modify() {
        Map<String, String> params = ApiClient.getNewParamsMap();
        if(type == 0){
            params.put("phone", etPhone.getText().toString().trim());
        } else {
            params.put("email", etEmail.getText().toString().trim());
        }

        params.put("password", edPasswd.getText().toString().trim());
        params.put("password2", edSurepasswd.getText().toString().trim());
        params.put("vcode", etImputnum.getText().toString().trim());
        // params is replaced by the encrypted map, so the callback below is built with the
        // encrypted values.
        params = ApiClient.getRsaEncryption(params);

        String url = UrlClass.newInstance().getForgetPassword();
        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(context, url, params) {

            @Override
            public void onFailure(int errorType, String msg, Exception e, int isNeedRequest) {
                // This override only dismisses the loading dialog; it shows no message of its own.
                ForgetFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int code, String content, int isNeedRequest) {
                // The loading dialog is dismissed on both outcomes. Only a parsed bean reporting
                // success goes on to login; a refusal shows the server's message, and content that
                // does not parse (or a refusal without one) the server error.
                ForgetFragment.this.dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(content, BaseBean.class);
                if (null != bean && bean.isSuccess()) {
                    ForgetFragment.this.handler.sendEmptyMessage(2);
                } else if (null != bean && !TextUtils.isEmpty(bean.msg)) {
                    DialogUtil.getInstance().makeToast(context, bean.msg);
                } else {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_server_error);
                }
            }
        });
    }

    /**
     * Runs the countdown through message codes: 0 (code sent) restarts the timer, 1 (each tick)
     * redraws the button, and 2 (reset accepted) logs in.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancelling the earlier Timer stops two countdowns from both decrementing
                    // time after a repeated request.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    task = new TimerTask() {
                        public void run() {
                            // time is decremented on the Timer thread, and the button text changes
                            // only when message 1 is handled.
                            time--;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendEmptyMessage(1);
                        }
                    };
                    // The first tick comes after one second, then one every second: starting from
                    // 60 the button reads 59 down to 0, and the tick that reaches -1 ends the
                    // countdown.
                    timer.schedule(task, 1000, 1000);

                    DialogUtil.getInstance().makeToast(context, R.string.fans_register_sended);
                    break;
                case 1:
                    btnSendnum.setText(time + "");
                    // Once time drops below zero, the timer and task stop and the resend label
                    // replaces the number; time stays negative, which onClick treats as ready to
                    // send again.
                    if (time < 0) {
                        timer.cancel();
                        task.cancel();
                        btnSendnum.setText(R.string.fans_register_resend);
                    }
                    break;
                case 2:
                    login();
                    break;
            }
        }
    };

    /**
     * In phone mode a code is requested only if the captcha returns a non-empty validate token and
     * a result of "true"; email mode skips the captcha and passes an empty token.
     */
    private void excute(final String mobile){
        if(type == 0){
            mActivity.captchaManager.execute(new OnCaptchaListener() {
                @Override
                public void onValidate(String result, String validate, String message) {
                    if (validate.length() > 0 && result.equals("true")) {
                        smsVerify(mobile, validate);
                    } else {
                        Logger.e("验证失败：validate");
                        DialogUtil.getInstance().makeToast(mActivity, "验证失败，请重试！");
                    }
                }
            });
        } else {
            smsVerify(mobile, "");
        }
    }

    /**
     * Requests a code by phone (with the captcha token) or by email. On success, message 0 starts
     * the countdown; on refusal, time is set back to 0.
     */
    public void smsVerify(String phone, String validate) {
        CommonRequest instance = CommonRequest.getInstance();

        if(type == 0){
            instance.smsPhoneVerify(mActivity, phone, validate, new CommonRequest.OnSuccessListener() {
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
            instance.smsEmailVerify(mActivity, phone, new CommonRequest.OnSuccessListener() {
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
    public void getData() {
        // Without the "type" key the default 0 selects phone mode; the fragments created in
        // onClick always set it.
        type = getArguments().getInt("type",0);
        // The tab for the active mode loses its text and gets that mode's drawable, while the
        // other tab shows its label as the way to switch.
        if(type == 1){
            tvPhone.setBackground(null);
            tvPhone.setText("手机找回");
            tvEmail.setBackgroundResource(R.drawable.bg_email_forget);
            tvEmail.setText("");
        } else {
            tvEmail.setBackground(null);
            tvEmail.setText("邮箱找回");
            tvPhone.setBackgroundResource(R.drawable.bg_phone_forget);
            tvPhone.setText("");
        }

        // Only the field for the current mode is shown, and only that field is read for validation
        // and requests.
        if(type == 0){
            etPhone.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.GONE);
        } else {
            etPhone.setVisibility(View.GONE);
            etEmail.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching mode puts a new instance into the activity's fl_login container, so typed
            // values are lost and onDestroyView stops any running countdown.
            case R.id.tv_email_forget:
                ForgetFragment fragment = new ForgetFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, fragment).commit();
                break;
            case R.id.tv_phone_forget:
                ForgetFragment fragment1 = new ForgetFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type",0);
                fragment1.setArguments(bundle1);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_login, fragment1).commit();
                break;
            case R.id.btn_sendnum:
                // account holds the phone text and is overwritten with the email in mode 1, so it
                // ends up as the address the code is sent to.
                String account = etPhone.getText().toString().trim();
                if(type == 0){
                    if (TextUtils.isEmpty(account)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_empty);
                        return;
                    }
                    if (!CommonUtil.checkMobileNumber(account)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_error);
                        return;
                    }
                } else {
                    account = etEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_empty);
                        return;
                    }
                    if (!CommonUtil.checkEmail(account)) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_email_error);
                        return;
                    }
                }

                // The password pair is checked here too, so a code can be requested only once the
                // new password has at least 6 characters and both entries match.
                String strPwd = edPasswd.getText().toString().trim();
                if (TextUtils.isEmpty(strPwd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_empty);
                    return;
                }
                if (strPwd.length() < 6) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_length);
                    return;
                }

                String strSurePwd = edSurepasswd.getText().toString().trim();
                if (!strPwd.equals(strSurePwd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_diff);
                    return;
                }

                // A request is sent only when no countdown is running: time is 0 before the first
                // send and negative after expiry; 60 also passes, and that value is then set
                // before the first tick.
                if (time <= 0 || time == 60) {
                    time = 60;
                    excute(account);
                }
                break;
            case R.id.btn_sure://确定
                String phone = etPhone.getText().toString().trim();
                if(type == 0){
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

                String pwd = edPasswd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_empty);
                    return;
                }
                if (pwd.length() < 6) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_length);
                    return;
                }
                String surePwd = edSurepasswd.getText().toString().trim();
                if (!pwd.equals(surePwd)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_pwd_diff);
                    return;
                }
                // The code is not trimmed for this emptiness check, but modify trims it when
                // building the form.
                String imputnum =  etImputnum.getText().toString();
                if (TextUtils.isEmpty(imputnum)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_code_empty);
                    return;
                }

                CommonUtil.hideSoftInput(btnGo);
                modify();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled before resources are released, so no further ticks are scheduled
        // against views that are gone.
        if (timer != null) {
            timer.cancel();
        }
        releaseRes();
    }
}
