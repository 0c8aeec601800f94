/*
 * Collects a card holder name and a card number, checks that both are non-empty, and posts them as
 * a bind request with bind_type 2 for the logged-in user. The request body is built from a map
 * with ApiClient.getRsaParams. When err is "0" the screen shows success and closes; otherwise it
 * stays open and shows the server message or a default one.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseWBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * 添加收款银行卡：持卡人与卡号绑定为收入的打款账户（bind_type 2，支付宝账户为 1）
 */
public class AddCardActivity extends IFBaseActivity {

    private static final String BIND_URL = "http://ad.app.example/withdraw/bind";

    private EditText etName, etCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加银行卡");
        etName = (EditText) findViewById(R.id.et_card_name);
        etCard = (EditText) findViewById(R.id.et_card_number);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_add_card).setOnClickListener(this);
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
            case R.id.btn_add_card:
                // Both fields are trimmed, so whitespace-only input counts as empty; the name is
                // checked before the number.
                String name = etName.getText().toString().trim();
                String card = etCard.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("持卡人姓名不能为空");
                } else if (TextUtils.isEmpty(card)) {
                    showToast("银行卡号不能为空");
                } else {
                    bind(name, card);
                }
                break;
        }
    }

    private void bind(String name, String card) {
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        // user_id comes from the current session info in mInfo.
        map.put("user_id", mInfo.getId());
        map.put("bind_type", "2");
        map.put("bind_account", card);
        map.put("bind_name", name);
        RequestParams params = ApiClient.getRsaParams(this, map);
        // Dismissed in both the success callback and the failure callback.
        showLoadingDialog(0);
        ApiClient.getClientInstance().post(BIND_URL, params, new BaseHttpResponseHandler(this, BIND_URL, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseWBean bean = GsonUtils.jsonToBean(responseString, BaseWBean.class);
                // Success is signalled only by err equal to the string "0"; any other value, or a
                // missing bean, keeps the screen open.
                if (bean != null && "0".equals(bean.err)) {
                    showToast("银行卡添加成功");
                    finish();
                } else {
                    // A body that fails to parse gets a fixed retry message; a parsed error shows
                    // the server's msg.
                    showToast(bean == null ? "添加失败，请稍后再试" : bean.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On a network failure only the dialog closes; the form stays filled so the user
                // can retry.
                dismissLoadingDialog();
            }
        });
    }
}
