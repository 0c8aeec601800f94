/*
 * Shows the user's history as a single NewsFragment inside a ViewPager, built with an empty URL,
 * params generated from an empty string and a "no history" hint. The data loading and listener
 * hooks here are left empty, so the fragment does all the work.
 */
package com.peldaro.ifensiapp.ui.user;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ViewPagerAdapter;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.initial.NewsFragment;
import com.peldaro.ifensiapp.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserHistoryActivity extends IFBaseActivity {

    private ViewPager viewPager;

    @Override
    public void initView() {

        setTitle("历史记录");
        viewPager = findViewById(R.id.vp_history);
        List<Fragment> fragmentList = new ArrayList<>();
        // The only page in the pager; the ViewPagerAdapter gets a one-element list.
        fragmentList.add(NewsFragment.newInstance("", CommonUtil.generateParams(""), 0, 1, "暂无历史记录"));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    @Override
    public void getData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_history;
    }
}
