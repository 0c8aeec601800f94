/*
 * Builds a tabbed pager of news lists from the fragment's arguments. initView finds the tab strip,
 * pager and top bar. getData reads the tab titles, per-tab URLs, empty hints and request params,
 * makes one NewsFragment per title, and binds them to the pager and tab strip, so it needs the
 * views initView found.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ViewPagerAdapter;
import com.peldaro.ifensiapp.ui.initial.NewsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用的ViewPager 碎片 类
 */
@SuppressWarnings({"unchecked", "unused"})
public class CommonListFragment extends IFBaseFragment {

    private NavigationTabStrip ntsTabs;
    private ViewPager vpCommon;
    // One page per tab, in the same order as the titles; the adapter built in getData reads this
    // list.
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private LinearLayout ll_top;

    public static CommonListFragment newInstance() {
        return new CommonListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void initView() {
        ntsTabs = (NavigationTabStrip) view.findViewById(R.id.nts_tabs);
        vpCommon = (ViewPager) view.findViewById(R.id.vp_common);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
    }

    @Override
    public void getData() {
        final Bundle bundle = getArguments();
        // The number of titles sets the number of tabs, so tabs_data_url and the params list need
        // at least that many entries.
        String[] tabs_title = getResources().getStringArray(bundle.getInt("tabs_title_resId"));
        String[] tabs_data_url = bundle.getStringArray("tabs_data_url");
        String[] tabs_empty_hint = bundle.getStringArray("tabs_empty_hint");
        // Unchecked cast: the serialized value must be a list of string maps, one per tab.
        ArrayList<HashMap<String, String>> paramsList = (ArrayList) bundle.getSerializable("news_request_params");
        int userfrom = bundle.getInt("user_from");
        for (int i = 0; i < tabs_title.length; i++) {
            // A null or empty hint array gives every tab an empty hint; otherwise it needs one
            // hint per title.
            NewsFragment fragment = NewsFragment.newInstance(tabs_data_url[i], paramsList.get(i), i, userfrom, ((tabs_empty_hint == null || tabs_empty_hint.length == 0) ? "" : tabs_empty_hint[i]));
            fragmentList.add(fragment);
        }
        // The child fragment manager is used because the pages live inside this fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, tabs_title);
        vpCommon.setAdapter(viewPagerAdapter);
        ntsTabs.setTitles(tabs_title);
        ll_top.setVisibility(View.GONE);
        // The strip is linked only after the adapter and titles are set.
        ntsTabs.setViewPager(vpCommon);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
