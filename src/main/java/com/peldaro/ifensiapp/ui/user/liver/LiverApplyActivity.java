/*
 * Lets the user choose between a personal and a business application for opening a channel, then
 * opens the matching form. The int option holds the choice and starts at 0 (personal). Tapping
 * either choice sets option and moves the right-hand check drawable onto that row. Next reads
 * option to choose the form screen.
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
 * 频道开通申请
 */
public class LiverApplyActivity extends IFBaseActivity {

    // 选项
    // 0:个人
    // 1:企业
    private int option = 0;

    /**
     * These two rows act as a single-choice group, and the check drawable shows which one is
     * picked.
     */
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
            case R.id.btn_next:
                // Only 0 opens the personal form; any other value opens the business licence
                // screen.
                if(option==0){
                    Intent intent=new Intent(this,ApplyPersonEditActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(this,ApplyBusinessEditLicenseActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_person:
                option = 0;
                // The other row's drawable is cleared first so that only one row shows the marker.
                // Resource id 0 means no drawable, and the third argument is the right-hand side.
                tvBusiness.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPerson.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_option, 0);
                break;
            case R.id.tv_business:
                option = 1;
                tvPerson.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvBusiness.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_option, 0);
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
        tvPerson.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // The back arrow is handled by the iv_back case in onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * The screen title is set in code here rather than in the layout.
     */
    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
    }

}
