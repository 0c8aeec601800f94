/*
 * Collects feedback text and posts it to the server, closing the screen once the server reports
 * success. Clicks on the back and commit buttons both go through onClick. The commit button leads
 * to submitOption, which keeps a loading dialog up until the request succeeds or fails. etOption
 * is only usable after initView has looked it up.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
 * 意见反馈
 */
public class FeedbackActivity extends IFBaseActivity{
    private EditText etOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView finds its views by id, so it only works once this content view has been set.
        setContentView(R.layout.activity_feedback);
    }

    private void submitOption(){
        // The text is trimmed first, so input made only of spaces counts as empty and sends no
        // request.
        String option = etOption.getText().toString().trim();
        if(TextUtils.isEmpty(option)){
            showToast(R.string.fans_feedback_empty);
            return;
        }
        showLoadingDialog(R.string.fans_feedback_ing);
        // The shared base parameters come first; the feedback type and the content are added to
        // them.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("type",5);
        params.put("content",option);
        ApiClient.getClientInstance().post("http://member.app.example/topic-api_3_2_4-report",params,new BaseHttpResponseHandler(this,"http://member.app.example/topic-api_3_2_4-report",params){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The dialog is closed before parsing, so a reply that cannot be parsed does not
                // leave it on screen.
                dismissLoadingDialog();
                BaseBean infoRegister = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if(infoRegister != null){
                    // A result of 1 means success: a toast is shown and the activity finishes. Any
                    // other value shows the server's errmsg text. A null bean leads to no message
                    // at all.
                    if(infoRegister.result == 1){
                        showToast(R.string.fans_feedback_success);
                        finish();
                    }
                    else {
                        showToast(infoRegister.errmsg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On failure the only thing this handler does is close the dialog, so the screen
                // stays open and the text is kept for another try.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }
        else if(v.getId() == R.id.btn_commit){
            submitOption();
        }
    }

    @Override
    public void initView() {
        etOption = (EditText) findViewById(R.id.et_option);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_feedback);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void getData() {

    }
}
