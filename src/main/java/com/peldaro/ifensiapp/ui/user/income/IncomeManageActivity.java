/*
 * Hub screen for income management that routes taps to the other income screens. initView caches
 * the text views, setListener attaches this activity as click handler to six of them plus the back
 * button, and onClick maps the clicked view's ID to the screen to open.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 收益管理页面
 */
public class IncomeManageActivity extends IFBaseActivity {
    private TextView tvPinkDetail;
    private TextView tvAccountDetail;
    private TextView tvPinkIncome;
    private TextView tvAccountIncome;
    private TextView tvAdd;
    private TextView tvUnadd;
    private TextView tvHint;
    private TextView tvHtml;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_manage);
    }

    @Override
    public void onClick(View v) {
        // The pink and account destinations each have two tappable views, a label and a count, so
        // both IDs share one case; tv_add alone opens AddCardActivity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_detail:
            case R.id.tv_bill_count:
                startActivity(new Intent(this, PinkIncomeActivity.class));
                break;
            case R.id.tv_account:
            case R.id.tv_account_count:
                startActivity(new Intent(this, AccountIncomeActivity.class));
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddCardActivity.class));
                break;
        }
    }

    @Override
    public void initView() {
        tvPinkDetail = (TextView)findViewById(R.id.tv_detail);
        tvAccountDetail = (TextView)findViewById(R.id.tv_account);
        tvPinkIncome = (TextView)findViewById(R.id.tv_bill_count);
        tvAccountIncome = (TextView)findViewById(R.id.tv_account_count);
        tvAdd = (TextView)findViewById(R.id.tv_add);
        tvUnadd = (TextView)findViewById(R.id.tv_unadd);
        tvHint = (TextView)findViewById(R.id.tv_hint);
        tvHtml = (TextView)findViewById(R.id.tv_html);
    }

    @Override
    public void setListener() {
        // Must run after initView, since these fields are null until then. tv_html is registered
        // here but has no case in onClick, so a tap on it does nothing.
        tvHtml.setOnClickListener(this);
        tvPinkDetail.setOnClickListener(this);
        tvAccountDetail.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvAccountIncome.setOnClickListener(this);
        tvPinkIncome.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("收入管理");
    }
}
