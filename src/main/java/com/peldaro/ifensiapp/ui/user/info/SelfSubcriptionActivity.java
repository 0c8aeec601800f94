/*
 * Hosts two tabs in fl_subcription: index 0 shows the subscribed-broadcaster fragment and index 1
 * the followed-live fragment, and the screen opens on index 0.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 我的订阅（主播、直播）
 */
public class SelfSubcriptionActivity extends IFBaseActivity {

    private TextView tvLive;
    private TextView tvLiver;
    private SelfFollowLiveFragment mLiveFragment;
    private SelfSubcripBroaderFragment mBroaderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_subcription);
        // selectTab dereferences tvLive and tvLiver, so initView must already have run by this
        // call.
        selectTab(0);
    }

    public void selectTab(int index) {
        tvLive.setSelected(false);
        tvLiver.setSelected(false);
        // Index 1 selects tvLive and also gives tvLiver a black left dot and a green right dot;
        // any other index selects tvLiver.
        if (index == 1) {
            tvLiver.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_dot_black, 0, R.drawable.ic_live_dot_green, 0);
            tvLive.setSelected(true);
        } else {
            tvLiver.setSelected(true);
        }
        // Each fragment is created lazily and added only once, then the other one is hidden, so
        // each keeps its list and paging offset across tab switches instead of being rebuilt.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (mBroaderFragment == null) {
                mBroaderFragment = new SelfSubcripBroaderFragment();
            }
            if (!mBroaderFragment.isAdded()) {
                ft.add(R.id.fl_subcription, mBroaderFragment);
            }
            if (mLiveFragment != null) {
                ft.hide(mLiveFragment);
            }
            ft.show(mBroaderFragment);
        } else {
            if (mLiveFragment == null) {
                mLiveFragment = new SelfFollowLiveFragment();
            }
            if (!mLiveFragment.isAdded()) {
                ft.add(R.id.fl_subcription, mLiveFragment);
            }
            if (mBroaderFragment != null) {
                ft.hide(mBroaderFragment);
            }
            ft.show(mLiveFragment);
        }
        // commitAllowingStateLoss lets the switch commit even after state has been saved; the
        // switch may then not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_records:
                // Opens the records screen without extras.
                openActivity(SelfRecordsActivity.class, null);
                break;
            case R.id.tv_broader:
                selectTab(0);
                break;
            case R.id.tv_live:
                selectTab(1);
                break;
        }
    }

    @Override
    public void initView() {
        tvLive = (TextView) findViewById(R.id.tv_live);
        tvLiver = (TextView) findViewById(R.id.tv_broader);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_records).setOnClickListener(this);
        tvLive.setOnClickListener(this);
        tvLiver.setOnClickListener(this);
    }
}
