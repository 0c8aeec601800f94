/*
 * Lets the user bind a phone number to an account. The caller passes login JSON and a type, and
 * getData pulls the member id out of that JSON. The code button requests an SMS code and starts a
 * 60-second countdown, and submit posts the phone, code and member id to the server. The countdown
 * state (timer, task, time, isCount) is shared between a background TimerTask and a main-thread
 * Handler. When a submit succeeds, the login JSON is rewritten with the new number and handed back
 * as the activity result, whose result code equals the incoming type.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 完善手机号界面
 */

public class ModifyPhoneActivity extends IFBaseActivity
{
    /**
     * The three type values tell getData where the member id sits in the login JSON, and veryfy
     * reuses the same value as the result code.
     */
    private static final int AUTO_LOGIN1 =1;
    private static final int AUTO_LOGIN2 =2;
    private static final int AUTO_LOGIN3 =3;

    /**
     * Raw login JSON from the launching intent; veryfy parses it again to send back an updated
     * copy.
     */
    private String response;
    private EditText etPhone;
    private EditText etCode;
    private Button btnCode;
    private Button btnSubmit;

    private Timer timer ;
    private TimerTask task;
    /**
     * Seconds left on the resend countdown; each timer tick decrements it, and the Handler resets
     * it to 60 once it drops below zero.
     */
    private int time =60;
    /**
     * True while a code has been sent and the countdown runs; while it is set, taps on the code
     * button do nothing.
     */
    private boolean isCount = false;

    private int type;
    private String memberid;
    /**
     * Captured at submit time so the success callback stores exactly the number that was sent.
     */
    private String phonenum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
    }

    @Override
    public void onClick(View v)
    {
        // Read on every click, so initView must already have bound etPhone.
        String phone = etPhone.getText().toString();
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit://提交
                String code = etCode.getText().toString();
                if(TextUtils.isEmpty(code)){
                    showToast(R.string.fans_regiser_code_empty);
                }else
                {
                    veryfy(phone,code);
                }
                break;
            case R.id.btn_code://验证码
                // The phone is checked first for emptiness and then for format, and only then is a
                // request made.
                if (!isCount){
                    if (TextUtils.isEmpty(phone)){
                        showToast(R.string.fans_register_phone_hint);
                    }else if (!CommonUtil.checkMobileNumber(phone)){
                        showToast(R.string.fans_regiser_phone_error);
                    }else {
                        getCode(phone);
                    }
                }
                break;
        }

    }

    /**
     * 提交服务器，修改手机号
     * @param phone
     * @param code
     */
    private void veryfy(String phone,String code)
    {
        phonenum = phone;

        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("mobile",phone);
        params.put("id_code",code);
        // memberid comes from getData; if the type was not recognised it is still null here.
        params.put("memberid",memberid);

        String url = "https://member.app.example/member-api_3_2_4-third_phone";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                dismissLoadingDialog();

                // The server's error_msg is shown whether or not result is 1.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString,BaseBean.class);
                if (baseBean!=null) {
                    showToast(baseBean.error_msg);
                    if (baseBean.result == 1) {
                        mInfo.setMobile(phonenum);
                        // The original login JSON is parsed again so the caller receives login
                        // info carrying the new number.
                        InfoResult infoRegister = GsonUtils.jsonToBean(response, InfoResult.class);
                        // The profile (UserInfoActivity) opens this screen with no login info to hand back.
                        if (infoRegister != null) infoRegister.data.mobile = phonenum;
                        Intent intent = new Intent();
                        intent.putExtra("logininfo", GsonUtils.toJson(infoRegister));
                        // The result code mirrors the type the caller sent; for any other type no
                        // result is set before finishing.
                        switch (type) {
                            case AUTO_LOGIN1:
                                setResult(AUTO_LOGIN1, intent);
                                break;
                            case AUTO_LOGIN2:
                                setResult(AUTO_LOGIN2, intent);
                                break;
                            case AUTO_LOGIN3:
                                setResult(AUTO_LOGIN3, intent);
                                break;
                            default:
                                Logger.i("type获取异常");
                                break;
                        }
                        finish();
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
     * 获取验证码
     * @param phone
     */
    private void getCode(String phone)
    {
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("mobile",phone);
        params.put("fp_type","2");
        String url = "https://member.app.example/mobile-api_3_2_4-member_sms";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                dismissLoadingDialog();

                // The flag is everything after the result key up to the last character. For
                // {"error_msg":"ok","result":1}, indexOf points at result":, +8 skips those eight
                // characters and length-1 drops the closing brace, leaving "1". If the key is
                // absent, indexOf is -1 and the text starts at index 7.
                String flag = responseString.substring(responseString.indexOf("result\":") +8,responseString.length() -1);
                Logger.i("indexOf() == "+responseString.indexOf("result\":") );
                Logger.i("responseString.length() == "+responseString.length());
                if (!TextUtils.isEmpty(flag) &&flag.equals("1")){//请求成功
                    // Only a flag of "1" locks the button through isCount and starts the countdown
                    // with message 0.
                    isCount = true;
                    handler.sendEmptyMessage(0);
                }else {
                    isCount = false;
                    // On rejection the countdown state is reset, so the user can request a code
                    // again at once.
                    time =60;
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString,BaseBean.class);
                    if (baseBean != null) {
                        showToast(baseBean.error_msg);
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
     * 开启一个handler用来处理倒计时显示事件
     */
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // A second message 0 while a timer exists is ignored, so only one countdown
                    // runs at a time.
                    if (timer != null) {
                        break;
                    }
                    timer = new Timer();
                    task = new TimerTask()
                    {
                        @Override
                        public void run() {
                            time--;
                            handler.sendEmptyMessage(1);
                        }
                    };
                    // The first tick comes after one second and then every second; each tick
                    // decrements time on the timer thread and posts message 1.
                    timer.schedule(task, 1000, 1000);
                    showToast(R.string.fans_register_sended);
                    break;
                case 1:
                    // With time starting at 60, the button shows 59s down to 0s. The tick that
                    // makes time -1 stops the timer, clears isCount and restores the button.
                    if (time < 0)
                    {
                        isCount = false;
                        timer.cancel();
                        task.cancel();
                        timer = null;
                        task= null;
                        time = 60;
                        btnCode.setText("");
                        btnCode.setBackgroundResource(R.drawable.btn_code);
                    } else
                    {

                        btnCode.setText(time + "s");
                        btnCode.setBackgroundResource(R.drawable.btn_code_s);
                    }
                    break;
            }

        }
    };



    @Override
    protected void onDestroy()
    {
        // Cancelling the timer and dropping queued messages stops ticks from reaching the handler
        // after the activity is gone.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (task != null)
        {
            task.cancel();
            task = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (Button) findViewById(R.id.btn_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("完善手机号");
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void getData()
    {
        response = getIntent().getStringExtra("logininfo");

        // A missing type falls back to 5, which matches no case, so memberid is left unset.
        type = getIntent().getIntExtra("type", 5);

        InfoResult infoRegister = GsonUtils.jsonToBean(response, InfoResult.class);

        // Type 1 login JSON keeps the member id under info; types 2 and 3 keep it under data.
        switch (type)
        {
            case AUTO_LOGIN1:
                memberid =  infoRegister.info.memberid;
                break;
            case AUTO_LOGIN2:
            case AUTO_LOGIN3:
                memberid =  infoRegister.data.memberid;
                break;
            default:
                Logger.i("type获取异常");
                break;
        }
    }
}
