/*
 * Collects a fan's nickname, gender, phone and email to sign them up for an activity, with the
 * fields prefilled from the shared user info `mInfo`. `getData` fills the form and reads the
 * activity's coin cost from the launching intent. `onClick` copies the form into fields and
 * validates them. When the cost is not zero, it checks the coin balance and asks for confirmation
 * through a dialog whose buttons come back into `onClick`. `getJoin` posts the copied values. On
 * success it lowers the local coin balance by the cost, returns `RESULT_OK` and closes.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.content.Intent;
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
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 功能：粉丝 - 报名 - 活动界面
 */
public class FansJoinEventActivity extends IFBaseActivity {

    private EditText et_email;
    private EditText et_phone;
    private EditText et_sex;
    private EditText et_name;
    private Button btn_join;
    /**
     * Holds whichever dialog is currently open, either the cost confirmation or the low-balance
     * hint; the button handlers dismiss through this field, so it is assigned before those buttons
     * can be tapped.
     */
    private Dialog mDialog;
    /**
     * Activity cost as a decimal string, taken from the int "coin" extra in `getData`; the value
     * "0" means the activity is free and no balance check or confirmation happens.
     */
    private String fensicoin;
    /**
     * These four values are captured from the form when the join button is tapped, and `getJoin`
     * sends them as they were at that moment, even if the confirm dialog comes in between.
     */
    private String gender;
    private String nick;
    private String mobile;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_event_join);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_join:
                // The gender text maps "男" to "1" and "女" to "2"; anything else, including "未知" or
                // an empty field, becomes "0", which is the same code set `getData` reads from
                // `mInfo.getSex()`.
                String sex = et_sex.getText().toString();
                if (sex.equals("男")) {
                    gender = "1";
                } else if (sex.equals("女")) {
                    gender = "2";
                } else {
                    gender = "0";
                }
                nick = et_name.getText().toString();
                mobile = et_phone.getText().toString();
                email = et_email.getText().toString();
                // Checks run in this order: nick, sex, mobile present, mobile format, email
                // present, email format. The first failure shows its own toast and stops, so each
                // tap gives at most one hint.
                if (TextUtils.isEmpty(nick)) {
                    showToast(R.string.fans_nick_empty_hint);
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    showToast(R.string.fans_sex_empty_hint);
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    showToast(R.string.fans_phone_empty_hint);
                    return;
                }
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
                // For example, a missing "coin" extra gives "0" and goes straight to `getJoin`,
                // while "50" first compares against the balance.
                if (!TextUtils.isEmpty(fensicoin)
                        && !fensicoin.equals("0")) {
                    try {
                        // The balance is stored as a string. A value that does not parse is
                        // treated the same as too few coins. For example, a bill of "30" against a
                        // cost of "50" gives 30 < 50, and the hint is shown.
                        String bill = mInfo.getBill();
                        int cBill = Integer.parseInt(bill);
                        if (cBill < Integer.parseInt(fensicoin)) {
                            showHint();
                            return;
                        }
                    } catch (Exception e) {
                        showHint();
                        return;
                    }

                    // Passing `this` as the listener routes the dialog's buttons back into
                    // `onClick` as `btn_hint_cancel` and `btn_hint_sure`.
                    mDialog = DialogUtil
                            .getInstance()
                            .showVeryfyDialog(this, "", "参与活动将消耗" + fensicoin + "粉币",
                                    "确认参加", this);
                } else {
                    getJoin();
                }
                break;
            case R.id.btn_hint_cancel:
                mDialog.dismiss();
                break;
            case R.id.btn_hint_sure:
                mDialog.dismiss();
                getJoin();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：粉币不足的提示框
     */
    private void showHint() {
        // This dialog gets its own listener, so its sure button opens the help page instead of
        // enrolling, even though it shares button ids with the confirmation dialog.
        mDialog = DialogUtil
                .getInstance()
                .showVeryfyDialog(this, "", "您的粉币不足哦", "获取粉币",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_hint_cancel:
                                        mDialog.dismiss();
                                        break;
                                    case R.id.btn_hint_sure:
                                        mDialog.dismiss();
                                        // Opens `WebViewActivity` with "TITLE" and "URL" extras
                                        // for the page about earning coins.
                                        Intent intent = new Intent();
                                        intent.putExtra("TITLE", "如何获得粉币");
                                        intent.putExtra("URL",
                                                "http://mob.app.example/app-api_news-coin_rule");
                                        openActivity(WebViewActivity.class, intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
    }

    /**
     * 功能：开始报名
     */
    private void getJoin() {
        // The loading dialog is dismissed in both the success and failure callbacks. The soft
        // keyboard is hidden before the request goes out.
        showLoadingDialog(R.string.fans_join_ing);
        CommonUtil.hideSoftInput(getCurrentFocus());
        // The activity id comes from the "activityId" extra of the launching intent and is sent as
        // "activityid".
        String id = getIntent().getStringExtra("activityId");
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("activityid", id);
        params.put("gender", gender);
        params.put("nick", nick);
        params.put("mobile", mobile);
        params.put("email", email);
        ApiClient.enroll(
                new BaseHttpResponseHandler(this, "https://mob.app.example/activity-api_3_2_4-jion_activity_add",
                        params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        // Only a response that `GsonUtils.isLegal` accepts is parsed; otherwise
                        // the user sees nothing beyond the loading dialog closing.
                        if (GsonUtils.isLegal(responseString)) {
                            BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                            if (baseBean != null) {
                                if (baseBean.result == 1) {
                                    try {
                                        // Keeps the in-memory balance in step with the spend. For
                                        // example, a bill of "80" with a cost of "50" becomes
                                        // "30", and a free activity subtracts 0. If parsing fails,
                                        // the balance is left as it was and the success path still
                                        // continues.
                                        String bill = mInfo.getBill();
                                        int cBill = Integer.parseInt(bill) - Integer.parseInt(fensicoin);
                                        mInfo.setBill(cBill + "");
                                    } catch (Exception e) {
                                    }
                                    showToast(R.string.fans_join_success);
                                    // The calling screen receives `RESULT_OK` only when the server
                                    // reports result 1.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(baseBean.errmsg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                }, params);
    }

    @Override
    public void initView() {
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sex = (EditText) findViewById(R.id.et_sex);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_join = (Button) findViewById(R.id.btn_join);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_join);
    }

    @Override
    public void setListener() {
        btn_join.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Each profile value has `length()` called on it below, so all three text fields must be
        // non-null in `mInfo`.
        String email = mInfo.getEmail();
        String phone = mInfo.getMobile();
        String nick = mInfo.getNickname();
        String gender = mInfo.getSex();
        et_email.setText(email);
        et_email.setSelection(email.length());
        et_name.setText(nick);
        et_name.setSelection(nick.length());
        et_phone.setText(phone);
        et_phone.setSelection(phone.length());

        // Only the codes "0", "1" and "2" set text; any other code leaves the sex field as it is.
        if (gender.equals("0")) {
            et_sex.setText("未知");
        } else if (gender.equals("1")) {
            et_sex.setText("男");
        } else if (gender.equals("2")) {
            et_sex.setText("女");
        }
        et_sex.setSelection(et_sex.getText().length());

        // `getIntExtra` falls back to 0, so a launch without "coin" makes the activity free.
        fensicoin = String.valueOf(getIntent().getIntExtra("coin", 0));
    }

}
