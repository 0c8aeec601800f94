/*
 * Form for applying as a live anchor. getData loads the anchor types from the server into a list
 * of names plus a name-to-id map. Tapping the type field opens a bottom wheel of those names, and
 * the chosen id goes into select. Submit checks every field, turns the hint of each empty field
 * red, and calls applyLiver only if all checks pass. applyLiver posts the form and shows the
 * outcome in a hint dialog. The dialog's OK callback, onClickOk, closes the page only after a
 * successful submit.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonLiveUType;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.WheelUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class LiverApplyActivity extends IFBaseActivity implements IOnClickOkListener{

    private ImageView iv_back;
    private EditText etName, etId, etPhone, etSns;
    private TextView tvHtml, tvType;
    private Button btn_submit;
    /**
     * Id of the chosen anchor type. 0 means nothing is chosen, and submit rejects it.
     */
    private int select = 0;

    /**
     * Captured from the inputs on submit and read later by applyLiver.
     */
    private String name, id, phone, sns;
    /** 是否可以提交实名认证 */
    private int isCanApply = 0;
    /**
     * Type names in server order, used as the wheel options. The map below resolves a name back to
     * its id. If two types share a name, the list holds both, but the map keeps only the later id.
     */
    private ArrayList<String> mConsignees = new ArrayList<String>();
    private HashMap<String, Integer> map = new HashMap<String, Integer>();

    private RelativeLayout rl_name, rl_id, rl_phone, rl_works, rl_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_liver);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();

                break;

            case R.id.tv_type:
                WheelUtils.alertBottomWheelOption(LiverApplyActivity.this, mConsignees,
                    new WheelUtils.OnWheelViewClick() {
                        @Override
                        public void onClick(View view, int postion) {
                            // postion indexes mConsignees. The id is then found through the name,
                            // so it comes from the map, not from the list position.
                            String title = mConsignees.get(postion);
                            tvType.setText(title);
                            select = map.get(title);
                        }
                    });
                break;

            case R.id.tv_html:
                // The page title and rule URL are passed as TITLE and URL extras to the web view
                // screen.
                Intent intent = new Intent();
                intent.putExtra("TITLE", "直播管理条例");
                intent.putExtra("URL", "http://live.fanportal.example/live-api_3_2_4-live_rule");
                openActivity(WebViewActivity.class, intent);
                break;

            case R.id.btn_submit:
                name = etName.getText().toString();
                id = etId.getText().toString();
                phone = etPhone.getText().toString();
                sns = etSns.getText().toString();
                int color = getResColor(R.color.text_red);
                // Starts as passable, and every failed check clears it. All checks still run, so
                // each bad field is marked, not just the first one. For example, an empty phone
                // fails the empty check, checkMobileNumber and the 11-character check, and shows
                // the phone toast.
                isCanApply = 1;

                if (TextUtils.isEmpty(name)) {
                    isCanApply = 0;
                    etName.setHintTextColor(color);
                }

                if (TextUtils.isEmpty(id)) {
                    isCanApply = 0;
                    etId.setHintTextColor(color);
                }

                if (TextUtils.isEmpty(phone)) {
                    isCanApply = 0;
                    etPhone.setHintTextColor(color);
                }

                if (TextUtils.isEmpty(sns)) {
                    isCanApply = 0;
                    etSns.setHintTextColor(color);
                }

                // The type field cannot hold typed text, so it is checked through select rather
                // than through its text.
                if (select == 0) {
                    isCanApply = 0;
                    tvType.setHintTextColor(color);
                }

                if (!CommonUtil.checkIdCard(id)) {
                    isCanApply = 0;
                    etId.setHintTextColor(color);
                }

                if (!CommonUtil.checkMobileNumber(phone)) {
                    isCanApply = 0;
                    etPhone.setHintTextColor(color);
                }

                Logger.i("etId.getText().length() = " + etId.getText().length());
                // 身份证号为15位或18位
                int length = etId.getText().toString().trim().length();
                // Uses the trimmed text. "11010519491231002" has 17 characters, so it fails here
                // and shows a toast.
                if (length != 15 && length != 18) {
                    isCanApply = 0;
                    showToast("请检查身份证号");
                }

                // The raw phone text must be exactly 11 characters. If both the ID and phone
                // checks fail, both toasts are shown one after the other.
                if (etPhone.getText().length() != 11) {
                    isCanApply = 0;
                    showToast("请检查手机号");
                }

                if (isCanApply == 1) {
                    applyLiver();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Last server result from applyLiver. It stays 0 until a parsed response arrives, and
     * onClickOk reads it.
     */
    private int result;
    private void applyLiver() {
        showLoadingDialog(0);
        // Starts from the base parameters built by ApiClient, then adds the form fields.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("type", select);
        params.put("realname", name);
        // Upper-casing turns a trailing check character "x" into "X". The trimmed length checked
        // on submit may differ from what is sent, because the sent value is not trimmed.
        params.put("idcard", id.toUpperCase());
        params.put("mobile", phone);
        params.put("magnum", sns);
        ApiClient.getClientInstance().post(
            "https://live.fanportal.example/live-api_3_2_4-applyanchor",
            params,
            new BaseHttpResponseHandler(LiverApplyActivity.this,
                "https://live.fanportal.example/live-api_3_2_4-applyanchor", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    // The loading dialog is dismissed before parsing, so it closes even when the
                    // body cannot be parsed.
                    dismissLoadingDialog();
                    BaseBean type = GsonUtils.jsonToBean(responseString,
                        BaseBean.class);
                    // If parsing yields null, no dialog is shown and result keeps its earlier
                    // value.
                    if (type != null) {
                        result = type.result;
                        if (result == 1) {
                            // Records status 2 in the shared static so other code that reads it
                            // sees the new value.
                            ConstantValues.APPLY_STATUS = 2;
                            DialogUtil.getInstance().showHintDialog(
                                LiverApplyActivity.this,
                                "提交成功！",
                                "我们已经收到您的申请，\n我们将在1个工作日内给您回复，\n请关注您的个人消息",
                                "确定",
                                LiverApplyActivity.this,
                                false ,false);
                        } else {
                            DialogUtil.getInstance().showHintDialog(
                                LiverApplyActivity.this,
                                "提交失败！",
                                TextUtils.isEmpty(type.errmsg) ? type.msg : type.errmsg,
                                "确定",
                                LiverApplyActivity.this,
                                false ,false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // Here a failure only closes the loading dialog. The form stays filled so the
                    // user can submit again.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dismissLoadingDialog();
                }
            });
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etSns = (EditText) findViewById(R.id.et_works);
        tvHtml = (TextView) findViewById(R.id.tv_html);
        tvType = (TextView) findViewById(R.id.tv_type);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_id = (RelativeLayout) findViewById(R.id.rl_id);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_works = (RelativeLayout) findViewById(R.id.rl_works);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);

        // Html.fromHtml turns the font tag into a colored span inside the notice text.
        tvHtml.setText(Html.fromHtml("提交申请默认同意<font color='#41d2bb'>《星光网直播管理条例》</font>"));

        // Must run after the views above are found, because it sets their images and backgrounds.
        setResImage();
    }

    @SuppressWarnings("deprecation")
    private void setResImage() {
        iv_back.setImageResource(R.drawable.vw_back);

        int edit = R.drawable.bg_apply_liver_edit;
        rl_name.setBackgroundResource(edit);
        rl_id.setBackgroundResource(edit);
        rl_phone.setBackgroundResource(edit);
        rl_works.setBackgroundResource(edit);
        rl_type.setBackgroundResource(edit);

        btn_submit.setBackgroundResource(R.drawable.ic_submit_apply);
    }

    private void releaseRes() {
        // Passes the back icon and the five row layouts to the base-class release helpers.
        releaseBackground(iv_back, rl_name, rl_id, rl_phone, rl_works, rl_type);
        releaseViewGroup(rl_name, rl_id, rl_phone, rl_works, rl_type);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        tvHtml.setOnClickListener(this);
        tvType.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void getData() {
        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post(
            "https://live.fanportal.example/live-anchor_3_2_4-anchortypelist",
            params,
            new BaseHttpResponseHandler(LiverApplyActivity.this,
                "https://live.fanportal.example/live-anchor_3_2_4-anchortypelist", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    JsonLiveUType type = GsonUtils.jsonToBean(responseString,
                        JsonLiveUType.class);
                    // Types are loaded only for result 1 with a non-empty list. Otherwise the
                    // wheel has no options, select stays 0, and submit is always rejected.
                    if (type != null && type.result == 1 && type.getData() != null && !type.getData().isEmpty()) {
                        JsonLiveUType.JsonApplyUType mType;
                        // Each response appends to the existing list and map, and does not replace
                        // them.
                        for (int i = 0; i < type.getData().size(); i++) {
                            mType = type.getData().get(i);
                            mConsignees.add(mType.getName());
                            map.put(mType.getName(), mType.getId());
                        }
                    }
                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class's own teardown.
        releaseRes();
    }

    //=============================================================================================
    /**
     * 提示框点击确定后回调，提交成功时关闭页面
     */
    @Override
    public void onClickOk() {
        // Only a successful submit closes the page on OK. After a failure dialog the form stays
        // open so the user can correct it.
        if(result == 1){
            finish();
        }
    }

    //=============================================================================================
    @Override
    public void onFailed() {

    }
}
