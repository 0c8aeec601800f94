/*
 * Lets the user set a new password by entering it twice. Submitting first checks that the two
 * fields match exactly, and only then posts the trimmed new password to the server. On a success
 * reply the screen finishes; any other reply shows the server's message. The back button simply
 * closes the activity.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends IFBaseActivity{
    private EditText etNewPasswd;
    private EditText etSureNewPasswd;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields used in onClick are looked up by initView, which needs this content view to
        // have been set.
        setContentView(R.layout.activity_modify_pwd);
    }

    private void modefyPasswd(){
        // Adds the password to the shared base parameters. The request is only sent after the two
        // fields have been checked in onClick.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("password",etNewPasswd.getText().toString().trim());
        ApiClient.getClientInstance().post("https://member.app.example/member-api_3_2_4-modify_password",params,new BaseHttpResponseHandler(this,"https://member.app.example/member-api_3_2_4-modify_password",params){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // A reply that cannot be parsed is ignored with no toast, and the screen stays
                // open.
                if(baseBean == null){
                    return;
                }
                // A result of 1 means success: a toast is shown and the activity finishes. Any
                // other value shows error_msg from the reply.
                if(baseBean.result == 1){
                    showToast(R.string.fans_modify_pwd_success);
                    finish();
                }
                else
                    showToast(baseBean.error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_submit){
            String password = etNewPasswd.getText().toString();
            // The check compares the raw text of both fields, untrimmed. Any difference, including
            // in spaces, stops the request and shows a warning.
            if(!password.equals(etSureNewPasswd.getText().toString())){
                showToast(R.string.fans_regiser_pwd_diff);
            }
            else{
                modefyPasswd();
            }
        }
        else if(v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void initView() {
        etNewPasswd = (EditText) findViewById(R.id.et_newPasswd);
        etSureNewPasswd = (EditText) findViewById(R.id.et_sureNewPasswd);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_setting_pwd);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }
}
