/*
 * A signup form that checks its four inputs and then posts them with the activity id and fensicoin
 * amount taken from the launching intent. FansActActivity supplies those extras, and a successful
 * signup finishes this screen. That returns to the event page, which refetches on resume.
 */
package com.peldaro.ifensiapp.ui.campaign.fans;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * ● 参与报名
 */
public class JoinActivity extends IFBaseActivity {
    private EditText et_name, et_email, et_phone, et_sex;
    private Button btnJoin;

    /**
     * Captured from the inputs on each join click and read later by join() when building the
     * request.
     */
    private String email;
    private String gender;
    private String mobile;
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
    }

    @Override
    public void initView() {
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sex = (EditText) findViewById(R.id.et_sex);
        et_name = (EditText) findViewById(R.id.et_name);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.join_sugnup));

        btnJoin = (Button) findViewById(R.id.btn_join);
    }

    @Override
    public void setListener() {
        btnJoin.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_join:
                // Only gender is trimmed, so it can match the two fixed labels; the other inputs
                // are sent as typed.
                gender = et_sex.getText().toString().trim();
                nick = et_name.getText().toString();
                mobile = et_phone.getText().toString();
                email = et_email.getText().toString();

                // Checks run in screen order: nick, gender, mobile, then email. The first failure
                // shows its toast and returns without sending anything.
                if (TextUtils.isEmpty(nick)) {
                    showToast(R.string.fans_nick_empty_hint);
                    return;
                }

                if (TextUtils.isEmpty(gender)) {
                    showToast(R.string.fans_sex_empty_hint);
                    return;
                }

                // The gender must exactly equal one of the two localized labels, so any other word
                // is rejected even if it is not empty.
                if (!(gender.equals(getString(R.string.fans_boy)) || gender.equals(getString(R.string.fans_girl)))) {
                    showToast(R.string.join_input_sex);
                    return;
                }

                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.fans_phone_empty_hint);
                    return;
                }

                // The phone format rule lives in CommonUtil.checkMobileNumber; this code only
                // rejects what it returns false for.
                boolean isMobileRight = CommonUtil.checkMobileNumber(mobile);

                if (!isMobileRight) {
                    showToast(R.string.fans_phone_format_hint);
                    return;
                }


                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.fans_email_empty_hint);
                    return;
                }

                boolean isEmailRight = CommonUtil.checkEmail(email);
                if (!isEmailRight) {
                    showToast(R.string.fans_email_format_hint);
                    return;
                }

                join();

                break;
        }

    }


    /**
     * 参与活动
     */
    private void join() {
        // The dialog is dismissed in both callbacks below, so each path leaves the screen usable.
        showLoadingDialog(R.string.fans_join_ing);

        // Closes the keyboard of whichever view has focus before the request starts.
        CommonUtil.hideSoftInput(getCurrentFocus());

        // A missing extra gives null, which is put into the map as is.
        String id = getIntent().getStringExtra("activityid");
        String coin = getIntent().getStringExtra("fensicoin");

        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("id", id);
        map.put("gender", gender);
        map.put("mobile", mobile);
        map.put("email", email);
        map.put("nick", nick);
        map.put("fensicoin", coin);

        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("https://api.campaign.example/superactivity/jion_activity_add/", params, new BaseHttpResponseHandler(this, "https://api.campaign.example/superactivity/jion_activity_add/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    // The server's message is shown for success and failure alike; only result 1
                    // closes the form, so the user can correct input and retry otherwise.
                    showToast(baseBean.errmsg);
                    if (baseBean.result == 1) {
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
}
