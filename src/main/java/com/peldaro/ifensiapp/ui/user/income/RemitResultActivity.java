/*
 * Payment result screen: initView caches status, hint, card, name, turnover, poundage and money
 * text views. setListener makes the back button close the screen, and getData sets only the title,
 * leaving the cached views as the layout defines them.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 打款结果页面
 */
public class RemitResultActivity extends IFBaseActivity {
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvHint;
    private TextView tvCard;
    private TextView tvName;
    private TextView tvTurnOver;
    private TextView tvPoundage;
    private TextView tvMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remit_result);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered with this listener, so other IDs never reach the switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        // The hint field takes tv_status_hint from this layout, not the tv_hint ID that the other
        // result screen uses.
        tvHint = (TextView)findViewById(R.id.tv_status_hint);
        tvStatus = (TextView)findViewById(R.id.tv_status);
        tvCard = (TextView)findViewById(R.id.tv_card);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvTurnOver = (TextView)findViewById(R.id.tv_turnover);
        tvPoundage = (TextView)findViewById(R.id.tv_poundage);
        tvMoney = (TextView)findViewById(R.id.tv_money);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        ((TextView) findViewById(R.id.tv_title)).setText("打款结果");
    }
}
