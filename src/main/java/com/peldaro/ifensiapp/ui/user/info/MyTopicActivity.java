/*
 * Hosts two topic lists, the topics the user started and the topics the user joined, as fragments
 * in one container, switched by a two-button radio group. selectTab adds both fragments the first
 * time it runs and then only hides one and shows the other, so neither fragment is recreated when
 * the user switches. initView opens the first tab and setListener routes later radio changes back
 * into selectTab.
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

/**
 * Description:我的主题
 */
public class MyTopicActivity extends IFBaseActivity {

    private RadioGroup rg;
    /**
     * Index 0 is the "own" button and index 1 the "join" button, matching the positions selectTab
     * accepts.
     */
    private RadioButton[] radioButtons = new RadioButton[2];
    // 我发起的主题布局
    private LaunchTopicFragment mLaunchTopicFragment;
    // 我参与的主题布局
    private JoinTopicFragment mJoinTopicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_topic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // 返回
                finish();
                break;
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_topic);
        mLaunchTopicFragment = new LaunchTopicFragment();
        mJoinTopicFragment = new JoinTopicFragment();
        rg = (RadioGroup) findViewById(R.id.rg);
        radioButtons[0] = (RadioButton) findViewById(R.id.rb_own);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb_join);
        selectTab(0);
    }

    private void selectTab(int postion) {
        // When the button is already checked, setChecked causes no change event, so a selectTab
        // call that came from the listener does not loop back into itself.
        radioButtons[postion].setChecked(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The isAdded checks make sure each fragment is added only on the first call, so later
        // calls only toggle visibility.
        if (!mLaunchTopicFragment.isAdded()) {
            ft.add(R.id.fl_self_topic, mLaunchTopicFragment);
        }
        if (!mJoinTopicFragment.isAdded()) {
            ft.add(R.id.fl_self_topic, mJoinTopicFragment);
        }
        if (postion == 0) {
            ft.hide(mJoinTopicFragment);
            ft.show(mLaunchTopicFragment);
        } else {
            ft.hide(mLaunchTopicFragment);
            ft.show(mJoinTopicFragment);
        }
        // Unlike commit, this does not throw if the activity state has already been saved, but the
        // change can then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_own:
                        selectTab(0);
                        break;
                    case R.id.rb_join:
                        selectTab(1);
                        break;
                }
            }
        });
    }
}
