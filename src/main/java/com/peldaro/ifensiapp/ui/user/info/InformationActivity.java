/*
 * Message center screen with two tabs, system messages and personal messages, each shown as a
 * fragment in one container. The radio group's listener maps each button to selectTab. selectTab
 * creates and adds each fragment the first time it is needed, then hides the other fragment and
 * shows the selected one. mTab remembers the current tab so that choosing it again does nothing,
 * and initView opens tab 0 first.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

public class InformationActivity extends IFBaseActivity {

    private RadioGroup rg;
    /**
     * Index 0 is the system tab and index 1 the personal tab; selectTab indexes this array with
     * both mTab and the new position.
     */
    private RadioButton[] radioButtons = new RadioButton[2];
    private SystemInfoFragment mSystemInfoFragment;//系统消息 Fragment
    private SelfInfoFragment mSelfInfoFragment;//个人消息 Fragment
    //最后显示的Tab标识，初始值为-1
    private int mTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_info);

        //进入消息中心，清除消息红点
        clearMsgRedPoint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_msg);
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButtons[0] = (RadioButton) findViewById(R.id.rb_system);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb_self);
        selectTab(0);
    }

    /**
     * The previous button is unchecked only when a tab was shown before, that is, when mTab is not
     * -1. Fragments that are already added are reused through hide and show, so their views
     * survive switching.
     */
    private void selectTab(int postion) {
        if (mTab != postion) {
            if (mTab != -1) {
                radioButtons[mTab].setChecked(false);
                radioButtons[mTab].setSelected(false);
            }
            radioButtons[postion].setChecked(true);
            radioButtons[postion].setSelected(true);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (postion == 0) {
                if (mSystemInfoFragment == null) {
                    mSystemInfoFragment = new SystemInfoFragment();
                }
                if (!mSystemInfoFragment.isAdded()) {
                    ft.add(R.id.fl_self_info, mSystemInfoFragment);
                }
                if (mSelfInfoFragment != null) {
                    ft.hide(mSelfInfoFragment);
                }
                ft.show(mSystemInfoFragment);
            } else {
                if (mSelfInfoFragment == null) {
                    mSelfInfoFragment = new SelfInfoFragment();
                }
                if (!mSelfInfoFragment.isAdded()) {
                    ft.add(R.id.fl_self_info, mSelfInfoFragment);
                }
                ft.show(mSelfInfoFragment);
                // mSystemInfoFragment is non-null here because the selectTab(0) call in initView
                // creates it before any switch to tab 1.
                ft.hide(mSystemInfoFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved; in that case the change may not be restored later.
            ft.commitAllowingStateLoss();
            mTab = postion;
        }

    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id is ignored.
                switch (checkedId) {
                    case R.id.rb_system:
                        selectTab(0);
                        break;

                    case R.id.rb_self:
                        selectTab(1);
                        break;
                }
            }
        });
    }

    @Override
    public void getData() {
    }
}
