/*
 * Lets a user reset the password with a phone number and an SMS code. sms checks only the phone
 * number and then requests a code. findpswd checks phone, code, password length and confirmation
 * in that order, shows the toast of the first failure, and sends the reset request only when all
 * pass. The reset response shows a success toast and closes the page.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.api.ApiClient.IHttpResponseCallback;
import com.peldaro.fansheadlines.bean.JsonSms;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.StringUtils;

/**
 * @des 找回密码页面
 *
 */
public class FindPswdActivity extends BaseActivity {

    private ImageButton ib_left;
    private TextView tv_title;
    private EditText et_username;
    private EditText et_pswd;
    private EditText et_pswd_again;
    private EditText et_code;
    private TextView tv_code;
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpswd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_right:
                findpswd();
                break;
            case R.id.tv_code:
                sms();
                break;
        }
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pswd = (EditText) findViewById(R.id.et_pswd);
        et_pswd_again = (EditText) findViewById(R.id.et_pswd_again);
        et_code = (EditText) findViewById(R.id.et_yanzhengma);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确认");
    }

    @Override
    public void setListener() {
        tv_right.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        ib_left.setOnClickListener(this);
    }
    
    private void findpswd(){
        // The checks form one else-if chain, so at most one toast appears and a later field is
        // checked only after the earlier ones pass.
        boolean flag =true;
        if (!BaseHelper.isMobileNo(et_username.getText().toString())) {
            showToast(R.string.username_tip_error);
            flag = false;
        }else if(StringUtils.isEmpty(et_code.getText().toString())){
            showToast(R.string.code_tip_error);
            flag = false;
        }else if(et_pswd.getText().toString().length()<6){
            showToast(R.string.pswd_tip_error);
            flag = false;
        }else if(!et_pswd.getText().toString().equals(et_pswd_again.getText().toString())){
            showToast(R.string.pswd_tip_error_2);
            flag = false;
        }
        
        if(flag==true){
            ApiClient.findpswd(this, et_username.getText().toString(), et_pswd.getText().toString(), et_code.getText().toString(), new IHttpResponseCallback<JsonSms>(){

                @Override
                public void onResponse(JsonSms response) {
                    // Anything routed to onResponse counts as success. The page closes without
                    // reading the response.
                    showToast("修改成功");
                    finish();
                }
                
            });
        }
    }
    
    private void sms(){
        // Same phone check as findpswd, so an invalid number never requests a code.
        if (!BaseHelper.isMobileNo(et_username.getText().toString())) {
            showToast(R.string.username_tip_error);
        }else {
            // tv_code is neither disabled nor counted down, so each tap sends another request.
            ApiClient.getCode2(this, et_username.getText().toString(), "tuan",new IHttpResponseCallback<JsonSms>(){
                @Override
                public void onResponse(JsonSms response) {
                    showToast(R.string.send_code);
                }
                
            });
        }
    }
    
}
