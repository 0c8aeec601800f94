/*
 * Lets a signed-in user set or replace their phone number. The code button checks the number, runs
 * a captcha and asks CommonRequest to text a code; success starts a countdown that shows the
 * remaining seconds on the button. Submit posts phone and code, RSA-wrapped, to the third-phone
 * endpoint. On success it records the number on mInfo and closes the screen shortly after. The
 * fields isCount, time, timer and task are shared by the click handler, the request callbacks and
 * the handler's countdown.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.app.manager.CaptchaManager;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.IListener.OnCaptchaListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 */

public class ModifyPhoneActivity extends IFBaseActivity {
    private Button btnCode;
    private EditText etPhone;
    private EditText etCode;
    private Button btnSubmit;
    private CaptchaManager captchaManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_phone;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read once for both buttons, so submit sends whatever the field holds at that moment, not
        // necessarily the number the code was texted to.
        final String phone = etPhone.getText().toString();
        switch (view.getId()) {
            case R.id.btn_code:
                // True only while the countdown runs, so taps during it are ignored before any
                // validation.
                if (isCount) {
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.fans_register_phone_hint);
                    return;
                } else if (!CommonUtil.checkMobileNumber(phone)) {
                    //判断手机号
                    showToast(R.string.fans_regiser_phone_error);
                    return;
                }

                // In this class time rests at 60 when idle, so the check passes on the first tap;
                // it is set to 60 again before the captcha opens.
                if (time <= 0 || time == 60)//only when no countdown is running
                {
                    time = 60;
                    captchaManager.execute(new OnCaptchaListener() {
                        @Override
                        public void onValidate(String result, String validate, String message) {
                            // Passed only when result is "true" and a non-empty token came back;
                            // otherwise only an error toast is shown.
                            if (validate.length() > 0 && result.equals("true")) {
                                getCode(phone, validate);
                            } else {
                                Logger.e("验证失败：validate");
                                DialogUtil.getInstance().makeToast(ModifyPhoneActivity.this, "验证失败，请重试！");
                            }
                        }
                    });
                }
                break;
            case R.id.btn_submit:
                final String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.fans_regiser_code_empty);
                    return;
                }
                veryfy(phone, code);
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void veryfy(final String phone, String code) {
        showLoadingDialog(0);
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("phone", phone);
        params.put("vcode", code);
        Map<String, String> map = ApiClient.getRsaEncryption(params);
        String url = UrlClass.newInstance().getThirdPhone();
        OkHttp.getInstance().requestPost(url, map, new ResponseCallBack(this, url, map) {
            @Override
            public void onSuccess(int code, String response, int flag) {
                dismissLoadingDialog();
                BaseBean result = GsonUtils.jsonToBean(response, BaseBean.class);
                if (result == null)
                    return;

                // On success the number is stored and message 2 finishes the activity 400 ms
                // later, after the toast below has been issued. The server msg is toasted on
                // either outcome, but a null parse returns with no toast.
                if (result.isSuccess()) {
                    mInfo.setMobile(phone);
                    handler.sendEmptyMessageDelayed(2, 400);
                }

                showToast(result.msg);
            }

            @Override
            public void onFailure(int code, String response, Exception e, int flag) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Set when message 0 starts the countdown and cleared by the tick that ends it.
     */
    private boolean isCount = false;

    private void getCode(String phone, String validate) {
        CommonRequest.getInstance().smsPhoneVerify(this, phone, validate, new CommonRequest.OnSuccessListener() {
            @Override
            public void onSuccess(CommonResult result) {
                // A refused send resets time to 0, which passes the guard on the next tap; an
                // accepted one posts message 0 to start the countdown.
                if (result.isSuccess()) {
                    handler.sendEmptyMessage(0);
                } else {
                    time = 0;
                }
            }
        });
    }

    @Override
    public void initView() {
        captchaManager = new CaptchaManager(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        setTitle("完善手机号");
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Counts down from 60 and returns to 60, not 0, after each full countdown.
     */
    private int time = 60;
    private TimerTask task;
    private Timer timer;
    /**
     * Message 0 starts the countdown, message 1 is one tick from the timer thread, and message 2
     * closes the screen.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // While a timer exists, message 0 does nothing, so a second successful send
                    // cannot start a parallel countdown.
                    if (timer != null) {
                        break;
                    }
                    isCount = true;
                    timer = new Timer();
                    task = new TimerTask() {
                        public void run() {
                            time--;
                            sendEmptyMessage(1);
                        }
                    };
                    // Worked trace: the first tick after one second shows "59s", and the 60th
                    // shows "0s". On the 61st, time reaches -1, so the timer and task are
                    // cancelled and nulled, time returns to 60, the text clears, the idle
                    // background returns, and isCount drops so the button works again.
                    timer.schedule(task, 1000, 1000);
                    break;
                case 1:
                    if (time < 0) {
                        isCount = false;
                        timer.cancel();
                        task.cancel();
                        timer = null;
                        task = null;
                        time = 60;
                        btnCode.setText("");
                        btnCode.setBackgroundResource(R.drawable.btn_code);
                    } else {
                        btnCode.setText(time + "s");
                        btnCode.setBackgroundResource(R.drawable.btn_code_s);
                    }
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };
}
