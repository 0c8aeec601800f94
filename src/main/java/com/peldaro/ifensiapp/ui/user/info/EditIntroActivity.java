/*
 * Lets the user edit their profile introduction and save it to the member API. getData prefills
 * the field with the stored intro. The finish button checks that the text is 1 to 50 characters
 * before sendToServer posts it. On result 1 the returned data goes to a new UserInfo and the
 * screen closes. If the reply marks the profile as complete with a positive fb reward, a dialog
 * announces it, mInfo.addBill adds the reward, and closing waits until that dialog is dismissed.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 编辑简介
 */
public class EditIntroActivity extends IFBaseActivity {

    private ImageView ivBack1;
    private EditText etIntro;
    private TextView ivFinish;

    /**
     * Set from the field on each finish click and read by sendToServer.
     */
    private String introduce;

    /**
     * The loading dialog is dismissed on both success and failure. If the reply cannot be parsed,
     * the screen stays open with no message.
     */
    private void sendToServer() {
        showLoadingDialog(0);

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("introduce", introduce);

        final String url = "http://member.app.example/member-api_3_2_4-edit_info";

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(EditIntroActivity.this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();

                InfoResult mResult = GsonUtils.jsonToBean(responseString, InfoResult.class);
                if (mResult != null) {
                    if (mResult.result == 1) {
                        InfoResult.InfoData mData = mResult.data;
                        boolean rewardShown = false;
                        // Reward path: needs prefect_info equal to 1 and a reward above 0.
                        // Otherwise the screen closes directly after the data is stored.
                        if (mData.getPrefect_info() == 1) {
                            int fb = mData.getPrefect_info_fb();
                            if (fb > 0) {
                                DialogUtil.getInstance().showHintDialog(EditIntroActivity.this, "粉币奖励", "达成完善所有资料，立奖<font color='#FF9500'>" + fb + "</font>粉币", "哈哈哈", null, true, true)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Closing is deferred to the dialog's dismissal so
                                                // the reward message stays visible.
                                                finish();
                                            }
                                        });
                                mInfo.addBill(fb);
                                rewardShown = true;
                            }
                        }
                        // A UserInfo is built from the returned data and not kept, so only what
                        // its constructor does takes effect.
                        new UserInfo(EditIntroActivity.this, mData, false);

                        if (!rewardShown) {
                            finish();
                        }
                    } else {
                        showToast(mResult.errmsg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_editintro);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_finish:
                introduce = etIntro.getText().toString();
                // An empty text shows one hint and more than 50 characters shows another. For
                // example, a 51-character text is rejected and a 50-character text is sent.
                if (TextUtils.isEmpty(introduce)) {
                    showToast("还没有编辑简介哟~");
                } else if (introduce.length() > 50) {
                    showToast("超过50字了哟~");
                } else {
                    sendToServer();
                }
                break;
        }
    }

    @Override
    public void initView() {
        etIntro = (EditText) findViewById(R.id.et_intro);
        ivBack1 = (ImageView) findViewById(R.id.iv_back);
        ivFinish = (TextView) findViewById(R.id.iv_finish);
    }

    @Override
    public void setListener() {
        ivBack1.setOnClickListener(this);
        ivFinish.setOnClickListener(this);

    }

    @Override
    public void getData() {
        etIntro.setText(mInfo.getIntro());
        // Places the cursor after the prefilled text.
        etIntro.setSelection(etIntro.getText().length());
    }
}
