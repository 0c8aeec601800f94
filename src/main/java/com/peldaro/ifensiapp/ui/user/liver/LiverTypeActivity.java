/*
 * Entry screen of the channel application. The user picks personal or business, and the chosen row
 * gets a trailing indicator icon. Next then opens the matching first step, ApplyPersonEditActivity
 * or ApplyBusinessEditLicenseActivity. The choice lives only in the option field.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 申请开通
 */
public class LiverTypeActivity extends IFBaseActivity {
    /**
     * Any value other than 0 sends next to the business flow.
     */
    private int option = 0;//0 为个人认证 1 为企业认证
    private TextView tvPerson, tvBusiness;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liver_apply);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_person://个人
                option = 0;
                // The other row's drawables are cleared first, so only the tapped row carries the
                // indicator. The four arguments are the left, top, right and bottom resource ids,
                // where 0 means none.
                tvBusiness.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPerson.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_option, 0);
                break;
            case R.id.tv_business://企业
                option = 1;
                tvPerson.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvBusiness.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_option, 0);
                break;
            case R.id.btn_next://填写资料
                // Without a tap on either row, option is still 0, so next goes to the personal
                // flow.
                if (option == 0) {
                    Intent intentPerson = new Intent(this, ApplyPersonEditActivity.class);
                    startActivity(intentPerson);
                } else {
                    Intent intentBus = new Intent(this, ApplyBusinessEditLicenseActivity.class);
                    startActivity(intentBus);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        tvPerson = (TextView) findViewById(R.id.tv_person);
        tvBusiness = (TextView) findViewById(R.id.tv_business);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        // All four views share this activity as their listener, and onClick tells them apart by
        // view id. initView must have run first.
        tvPerson.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
    }
}
