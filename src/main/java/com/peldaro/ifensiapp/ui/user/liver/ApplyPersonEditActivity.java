/*
 * First step of the personal-account application. It collects name, ID number and phone, and
 * reddens the hint of any empty field. Only when all three are filled does it open
 * ApplyPersonFinalActivity with them as the extras "name", "phone" and "id".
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
 * 第一页
 * 个人账户
 */
public class ApplyPersonEditActivity extends IFBaseActivity {
    /**
     * Recomputed on each next press; it ends at 1 only when none of the three fields was empty.
     */
    private int isCanApply = 0;
    private EditText etName, etId, etPhone;
    private Button btnNext;
    private String name, id, phone;//姓名，身份证号，手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_person_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next://下一页
                name = etName.getText().toString();
                id = etId.getText().toString();
                phone = etPhone.getText().toString();

                // Each check runs independently, so every blank field is flagged in one press. For
                // example, an empty ID alone marks one hint and stops navigation.
                int color = getResources().getColor(R.color.text_red);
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
                // Keys must match those read in the final step's getData.
                if (isCanApply == 1) {
                    Intent intent = new Intent(this, ApplyPersonFinalActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void initView() {
        etName = (EditText) findViewById(R.id.et_name);
        etId = (EditText) findViewById(R.id.et_id);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // btnNext comes from initView, which must run first or this call fails on a null
        // reference.
        btnNext.setOnClickListener(this);
    }

    /**
     * Receives no extras; it only sets the title, which needs the layout already set.
     */
    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
    }
}
