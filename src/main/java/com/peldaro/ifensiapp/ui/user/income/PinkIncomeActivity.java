/*
 * Shows pink income details as a pull-to-refresh list under a fixed title. The back button is the
 * only registered click target and closes the screen.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IncomeAdapter;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 粉钻的收益明细
 */
public class PinkIncomeActivity extends IFBaseActivity {
    private PullToRefreshListView listView;
    private IncomeAdapter mAdapter;
    private TextView tvTime;
    private TextView tvNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pink_income);
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is registered, so any click that reaches here finishes the activity.
        finish();
    }

    @Override
    public void initView() {
        tvTime = (TextView)findViewById(R.id.tv_time);
        tvNumber = (TextView)findViewById(R.id.tv_bill_count);
        listView = (PullToRefreshListView)findViewById(R.id.lv_pink_income);
        // The adapter is built with null data, and this activity passes it no other list
        // afterwards.
        mAdapter = new IncomeAdapter(this, null);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        ((TextView)findViewById(R.id.tv_title)).setText("粉钻收入明细");
    }
}
