/*
 * Registration screen that checks a phone number, nickname, SMS code and password pair before
 * calling ApiClient.register, and can request the SMS code first. onClick dispatches by view id.
 * Back finishes, the right button opens RegisterDialog, the code text runs sms and the register
 * button runs register. Both requests report success only through a toast, and register then
 * closes the activity.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonRegister;
import com.peldaro.fansheadlines.bean.JsonSms;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.StringUtils;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity {
    private TextView tv_title;
    private ImageButton ib_left;
    private ImageButton ib_right;
    private Button btn_register;
    private EditText et_nikename;
    private EditText et_username;
    private EditText et_pswd;
    private EditText et_pswd_again;
    private TextView tv_code;
    private EditText et_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_right:
                // Each tap builds a new dialog with the GeneralDialog style.
                RegisterDialog registerDialog = new RegisterDialog(this, R.style.GeneralDialog);
                registerDialog.show();
                break;
            case R.id.tv_code:
                sms();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.register);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        et_nikename = (EditText) findViewById(R.id.et_nikename);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_pswd_again = (EditText) findViewById(R.id.et_pswd_again);
        et_code = (EditText) findViewById(R.id.et_yanzhengma);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_code = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    public void setListener() {
        btn_register.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and only the first failure shows its toast; nothing is sent
     * until all of them pass.
     */
    private void register() {
        if (!BaseHelper.isMobileNo(et_username.getText().toString())) {
            showToast(R.string.username_tip_error);
        } else if (StringUtils.isEmpty(et_nikename.getText().toString())) {
            showToast(R.string.nikename_tip_error);
        } else if (StringUtils.isEmpty(et_code.getText().toString())) {
            showToast(R.string.code_tip_error);
        } else if (et_pswd.getText().toString().length() < 6) {
            showToast(R.string.pswd_tip_error);
        } else if (!et_pswd.getText().toString().equals(et_pswd_again.getText().toString())) {
            showToast(R.string.pswd_tip_error_2);
        } else {
            // Arguments go in the order nickname, password, phone number, code.
            ApiClient.register(this, et_nikename.getText().toString(), et_pswd.getText().toString(), et_username.getText().toString(),
                    et_code.getText().toString(), new ApiClient.IHttpResponseCallback<JsonRegister>() {
                        @Override
                        public void onResponse(JsonRegister response) {
                            showToast(R.string.register_succeed);
                            finish();
                        }
                    });
        }
    }

    /**
     * Only the phone number is checked here; the nickname is passed even if it is empty.
     */
    private void sms() {
        if (!BaseHelper.isMobileNo(et_username.getText().toString())) {
            showToast(R.string.username_tip_error);
        } else {
            // The fixed string "tuan" is sent unchanged with every code request.
            ApiClient.getCode(this, et_nikename.getText().toString(), "tuan", et_username.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSms>() {
                @Override
                public void onResponse(JsonSms response) {
                    // The toast is the only effect of success; the code field is left for the user
                    // to fill.
                    showToast(R.string.send_code);
                }
            });
        }
    }

}
