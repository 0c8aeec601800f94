/*
 * First step of the business-account application. It collects a company name and license number,
 * and only when both are non-empty passes them to ApplyBusinessEditActivity under the keys "bname"
 * and "blicense". That step reads the same keys back in its getData. The back button closes the
 * screen.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 第一页
 * 企业账户
 */
public class ApplyBusinessEditLicenseActivity extends IFBaseActivity {
    /**
     * Reset to 1 at the start of every next press and cleared by either empty field, so the
     * starting value never decides anything on its own.
     */
    private int isCanApply = 1;
    private EditText etName, etNumber;//公司名称、执照编号
    private Button btnNext;
    private ProgressBar pbProgress;
    private RelativeLayout rlUpload;
    private TextView tvProgress;
    private String name, number;//公司名称、执照编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_business_edit_license);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next://下一页
                name = etName.getText().toString();
                number = etNumber.getText().toString();

                // Both fields are checked before deciding, so an empty name and an empty number
                // are both marked red in one press. A whitespace-only entry is not empty to
                // TextUtils.isEmpty and passes.
                int color = getResources().getColor(R.color.text_red);
                isCanApply = 1;

                if (TextUtils.isEmpty(name)) {
                    isCanApply = 0;
                    etName.setHintTextColor(color);
                }
                if (TextUtils.isEmpty(number)) {
                    isCanApply = 0;
                    etNumber.setHintTextColor(color);
                }
                if (isCanApply == 1) {
                    // Only the two company values go forward; the next step adds the applicant's
                    // contact details.
                    Intent intent = new Intent(this, ApplyBusinessEditActivity.class);
                    intent.putExtra("bname", name);
                    intent.putExtra("blicense", number);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etNumber = (EditText) findViewById(R.id.et_license);
        btnNext = (Button) findViewById(R.id.btn_next);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        rlUpload = (RelativeLayout) findViewById(R.id.rl_upload);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // btnNext and rlUpload come from initView, which must have run first.
        btnNext.setOnClickListener(this);
        rlUpload.setOnClickListener(this);
    }

    /**
     * Receives no extras; it only sets the title, which needs the layout already set.
     */
    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
    }
}
