/*
 * Second step of the business-account application. It takes the company name and license number
 * passed in by the license step, collects the applicant's name, email and phone, and forwards all
 * five values to ApplyBusinessFinalActivity. getData copies the incoming extras into fields, and
 * onClick later sends those fields along with the newly typed text. getData must therefore run
 * before next is pressed, or the company values go forward as null.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 第二页
 * 企业账户
 */
public class ApplyBusinessEditActivity extends IFBaseActivity {
    /**
     * Recomputed on each press of next: it is set to 1, then cleared by any empty field, so only
     * the latest press counts.
     */
    private int isCanApply = 0;
    private EditText etName, etEmail, etPhone;
    private Button btnNext;
    private String name, email, phone, bName, bLicense;//注册人名称、邮箱、手机号、公司名称、执照编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_business_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next://下一页
                name = etName.getText().toString();
                email = etEmail.getText().toString();
                phone = etPhone.getText().toString();

                // A blank field is flagged by turning its hint text red. All three checks run, so
                // every blank field is marked in one press. For example, a filled name with an
                // empty email and phone marks two hints and blocks navigation.
                int color = getResources().getColor(R.color.text_red);
                isCanApply = 1;

                if (TextUtils.isEmpty(name)) {
                    isCanApply = 0;
                    etName.setHintTextColor(color);
                }
                if (TextUtils.isEmpty(email)) {
                    isCanApply = 0;
                    etEmail.setHintTextColor(color);
                }
                if (TextUtils.isEmpty(phone)) {
                    isCanApply = 0;
                    etPhone.setHintTextColor(color);
                }
                // These extra keys must match the ones the final step reads back in its getData.
                if (isCanApply == 1) {
                    Intent intent = new Intent(this, ApplyBusinessFinalActivity.class);
                    intent.putExtra("bname", bName);
                    intent.putExtra("blicense", bLicense);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("email", email);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        // btnNext is assigned in initView, so that method must run before this one or the call
        // fails on a null reference.
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        bName = intent.getStringExtra("bname");
        bLicense = intent.getStringExtra("blicense");
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
    }
}
