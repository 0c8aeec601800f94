/*
 * Resets a forgotten password using an SMS code and then signs the user in with the new password.
 * The send-code button checks the phone number and both password fields, sets time to 60 and calls
 * smsVerify. On success the handler starts a one-second Timer that counts time down on the button.
 * The confirm button runs the same checks plus a non-empty code, then calls modify. When the
 * server accepts the change, modify sends message 2 to the handler, which calls login with the
 * same mobile and password. A successful login builds a UserInfo from the returned data and closes
 * the screen.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends IFBaseActivity {
    /**
     * 设置密码
     */
    private EditText etForgetPws;
    /**
     * 确定密码
     */
    private EditText etForgetPwsSure;
    /**
     * Phone number, used for the SMS request, the password update and the follow-up login.
     */
    private EditText et_mobile;
    /**
     * 验证码
     */
    private EditText et_imputnum;
    /**
     * Confirm button; validates all fields and then submits the password change.
     */
    private Button btnSure;
    /**
     * Send-code button; while the countdown runs, it shows the remaining seconds instead of its
     * label.
     */
    private Button btn_sendnum;

    /**
     * The Timer and its task are created in handler case 0 and cancelled together when the
     * countdown ends.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Holds this activity so the anonymous response handlers can pass it as a Context.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_forget_pwd);

    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure: phone empty, phone invalid,
        // password empty, shorter than 6 characters, confirmation mismatch, and code empty.
        if (v.getId() == R.id.btn_sure) {
            String phone = et_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.fans_regiser_phone_empty);
                return;
            } else if (!CommonUtil.checkMobileNumber(phone)) {
                showToast(R.string.fans_regiser_phone_error);
                return;
            }
            String password = etForgetPws.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.fans_regiser_pwd_empty);
                return;
            } else if (password.length() < 6) {
                showToast(R.string.fans_regiser_pwd_length);
                return;
            } else if (!password.equals(etForgetPwsSure.getText().toString().trim())) {
                showToast(R.string.fans_regiser_pwd_diff);
                return;
            }
            String code = et_imputnum.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.fans_regiser_code_empty);
                return;
            }
            CommonUtil.hideSoftInput(btnSure);
            //执行修改密码
            modify();
        }else if(v.getId() == R.id.ib_close||v.getId() == R.id.rl_close){
            /**关闭忘记密码界面*/
            finish();
        }else if (v.getId() == R.id.btn_sendnum) {
            String phone = et_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.fans_regiser_phone_empty);
                return;
            } else if (!CommonUtil.checkMobileNumber(phone)) {
                showToast(R.string.fans_regiser_phone_error);
                return;
            }
            String password = etForgetPws.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.fans_regiser_pwd_empty);
                return;
            } else if (password.length() < 6) {
                showToast(R.string.fans_regiser_pwd_length);
                return;
            } else if (!password.equals(etForgetPwsSure.getText().toString().trim())) {
                showToast(R.string.fans_regiser_pwd_diff);
                return;
            }
            // time stays above 0 from the tap until the countdown ends, so repeat taps in that
            // window send no new SMS. The failure paths in smsVerify reset it to 0 so the user can
            // try again.
            if (time > 0) {
                return;
            }
            time = 60;
            //验证码
            smsVerify(phone);
        }
    }


    /**
     * 修改密码
     */
    private void modify() {
        // The password is read from the confirm field, which the checks in onClick have already
        // shown to equal the first field.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("mobile", et_mobile.getText().toString().trim());
        params.put("password", etForgetPwsSure.getText().toString().trim());
        params.put("id_code", et_imputnum.getText().toString().trim());

        String url = "https://app.fanshub.example/member-api_2_7-update_password";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast(R.string.fans_pwd_modify_success);
                        // Message 2 makes the handler call login, so the user is signed in with
                        // the new password straight away.
                        handler.sendEmptyMessage(2);
                    } else {
                        showToast(baseBean.error_msg);
                    }
                }
            }
        });
    }


    /**
     * 登录
     */
    private void login() {
        // The loading dialog is dismissed in both onSuccess and onFailure.
        showLoadingDialog(R.string.fans_login_ing);

        RequestParams params = ApiClient.setSecDataToParams();
        /**
         * 手机号
         */
        params.put("email", et_mobile.getText().toString().trim());
        // The phone number is sent under the "email" key of the login endpoint.
        params.put("password", etForgetPwsSure.getText().toString().trim());

        String url = "https://app.fanshub.example/member-api_2_7-login";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                InfoResult infoRegister = GsonUtils.jsonToBean(responseString, InfoResult.class);
                if (infoRegister != null) {
                    if (infoRegister.result == 1) {
                        new UserInfo(context, infoRegister.data);
                        showToast(R.string.fans_login_success);
                        finish();
                    } else {
                        showToast(infoRegister.error_msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests a verification code for the given mobile number. Only a result of 1 starts the
     * countdown, through handler message 0. Any other result, or a network failure, sets time back
     * to 0 and shows the server's error message when one parses.
     */
    public void smsVerify(String mobile) {
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("mobile", mobile);
        params.put("type", "tuan");
        params.put("fp_type", "1");
        String url = "http://app.fanshub.example/mobile-api_2_6-member_sms";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                // Takes the text between `result":` and the last character. For example, a body
                // ending in `"result":1}` yields "1". This works only when result is the final key
                // of the JSON object.
                String flag = responseString.substring(responseString.indexOf("result\":") + 8, responseString.length() - 1);
                if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
                    handler.sendEmptyMessage(0);
                } else {
                    time = 0;
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (baseBean != null) {
                        showToast(baseBean.error_msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
                time = 0;
            }
        });

    }

    /**
     * Countdown seconds. 0 means idle; it is set to 60 on send and counts down to -1.
     */
    private int time = 0;

    /**
     * Created during activity construction on the main thread, so every case below runs on the UI
     * thread even though the Timer posts from its own thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            time--;
                            Message message = new Message();
                            message.what = 1;
                            sendEmptyMessage(1);
                        }
                    };
                    // The first tick comes after 1000 ms and then one comes every 1000 ms, each
                    // posting message 1.
                    timer.schedule(task, 1000, 1000);
                    showToast(R.string.fans_register_sended);
                    break;
                case 1:
                    // Starting from 60, the button shows 59 down to 0. On the 61st tick time
                    // reaches -1, the timer and task are cancelled and the resend label replaces
                    // the number. time stays at -1, so the guard in onClick allows another send.
                    btn_sendnum.setText(time + "");
                    if (time < 0) {
                        timer.cancel();
                        task.cancel();
                        btn_sendnum.setText(R.string.fans_register_resend);
                    }
                    break;
                case 2:
                    login();//登录
                    break;
            }
        }
    };
    private ImageButton ibClose;

    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        etForgetPws = (EditText) findViewById(R.id.et_forget_pws);
        etForgetPwsSure = (EditText) findViewById(R.id.et_forget_pws_sure);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_imputnum = (EditText) findViewById(R.id.et_imputnum);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btn_sendnum = (Button) findViewById(R.id.btn_sendnum);
        ibClose = (ImageButton) findViewById(R.id.ib_close);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
    }
    private RelativeLayout rl_close;

    @Override
    public void setListener() {
        btnSure.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        btn_sendnum.setOnClickListener(this);
        rl_close.setOnClickListener(this);
    }
}
