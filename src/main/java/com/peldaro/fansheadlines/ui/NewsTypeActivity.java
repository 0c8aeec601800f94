/*
 * Empty activity that declares an unassigned XListView field and gives each overridden
 * BaseActivity hook no behaviour.
 */
package com.peldaro.fansheadlines.ui;

import android.view.View;

import com.peldaro.fansheadlines.xlistview.XListView;

public class NewsTypeActivity extends BaseActivity {

    private XListView lv;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {

    }

}
