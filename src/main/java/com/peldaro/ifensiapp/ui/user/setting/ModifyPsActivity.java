/*
 * Lets the user set a new password. On submit the two fields must match. Both values are then
 * posted to the modify-password URL, and the screen closes if the server reports success.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPsActivity extends IFBaseActivity {

    private EditText etPs,etConfirmPs;
    private Button btnSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_ps;
    }

    @Override
    public void initView() {
        setTitle("修改密码");

        etPs = (EditText)findViewById(R.id.et_ps);
        etConfirmPs = (EditText)findViewById(R.id.et_confirm_ps);
        btnSubmit = (Button)findViewById(R.id.btn_submit);
    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    /**
     * Shows a loading dialog, which both callbacks dismiss, then posts the entered values as
     * password1 and password2 after passing the map through ApiClient.getRsaEncryption.
     */
    private void modefyPasswd() {
        showLoadingDialog(0);

        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("password1", etPs.getText().toString());
        paramsMap.put("password2", etConfirmPs.getText().toString());
        // The processed map, not paramsMap, is what gets sent, and the same map and url are also
        // given to ResponseCallBack.
        final Map rsaParams = ApiClient.getRsaEncryption(paramsMap);
        final String url = UrlClass.newInstance().modifyPs();

        OkHttp.getInstance().requestPost(url, rsaParams, new ResponseCallBack(this, url, rsaParams) {
            @Override
            public void onFailure(int resultCode, String message, Exception e, int order) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String json, int order) {

                dismissLoadingDialog();

                // When parsing gives null, no message is shown and the screen stays open.
                BaseBean info = GsonUtils.jsonToBean(json, BaseBean.class);
                if (info != null) {
                    if (info.isSuccess()) {
                        // finish is called before the toast, so the server message still appears
                        // as the screen closes; on failure the same message is shown and the
                        // fields are kept.
                        finish();
                    }
                    showToast(info.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // TextUtils.equals compares contents, so two empty fields also count as equal and
                // go on to the request.
                if (TextUtils.equals(etPs.getText().toString(),etConfirmPs.getText().toString())){
                    modefyPasswd();
                }else {
                    showToast(R.string.fans_regiser_pwd_diff);
                }
                break;
        }
    }
}
