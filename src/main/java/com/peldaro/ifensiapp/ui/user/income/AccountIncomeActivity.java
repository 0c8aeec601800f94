/*
 * Shows a swipeable income breakdown with one page per tab label. initView fills the tab labels
 * and hands them, with the ViewPager and RadioGroup, to SyncHorizontalScrollView. It then installs
 * TabFragmentPagerAdapter, whose page count comes from the same tabs list. setListener wires the
 * back button and clicks the first radio child; it reads rg_nav_content, so initView has to have
 * run first.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.view.SyncHorizontalScrollView;

import java.util.ArrayList;

/**
 * 个人收入
 */
public class AccountIncomeActivity extends IFBaseActivity{

    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Tab labels; their size is also the adapter's page count, so labels and pages stay in step
     * only while both read this one list.
     */
    private ArrayList<String> tabs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void initView() {
        // Seven labels are added here, giving the pager seven pages; running initView a second
        // time would append seven more labels and pages.
        tabs.add("2015年6月");
        tabs.add("2015年7月");
        tabs.add("2015年8月");
        tabs.add("2015年9月");
        tabs.add("2015年10月");
        tabs.add("2015年11月");
        tabs.add("2015年12月");
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mHsv.setSomeParam(this, mViewPager, rg_nav_content, tabs, 3);
        ((TextView)findViewById(R.id.tv_title)).setText("收入明细");
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Clicking the first radio child in code puts the screen on tab 0 at start; getChildAt
        // returns null if the group has no children yet.
        rg_nav_content.getChildAt(0).performClick();
    }

    @Override
    public void getData() {

    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // The position is ignored and every page gets a fresh CommonIncomeFragment;
            // FragmentPagerAdapter only asks for one when the FragmentManager does not already
            // hold that page.
            return new CommonIncomeFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

    }
}
