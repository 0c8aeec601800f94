/*
 * Shows a screen confirming a successful cash withdrawal. Tapping its image closes the screen.
 * initView finds the image that setListener then wires to onClick, so initView must run first.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.peldaro.fansheadlines.R;

/**
 * 提现成功页面
 */
public class CashSuccessActivity extends IFBaseActivity {

    ImageView img_cash_request_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_success);
        overridePendingTransition(-1, -1);
    }

    @Override
    public void initView() {
        img_cash_request_success = (ImageView) findViewById(R.id.img_cash_request_success);
    }

    @Override
    public void setListener() {
        img_cash_request_success.setOnClickListener(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        // Any click finishes the activity, but only the image is registered as a click source.
        finish();
    }
}
