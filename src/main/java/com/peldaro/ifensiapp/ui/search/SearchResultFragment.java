/*
 * Builds the tabbed search results for one keyword: one page per title in the search_tab_titles
 * array, shown in a ViewPager driven by a NavigationTabStrip. The keyword comes from the
 * "key_word" argument set by SearchActivity and is passed to each page as a "query" parameter.
 * initView reads the arguments before building the pages, so every page gets the keyword.
 */
package com.peldaro.ifensiapp.ui.search;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ViewPagerAdapter;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.initial.LiveListFragment;
import com.peldaro.ifensiapp.ui.initial.NewsFragment;
import com.peldaro.ifensiapp.ui.user.UserFollowFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.Logger;

import java.util.ArrayList;

public class SearchResultFragment extends IFBaseFragment {

    private NavigationTabStrip mTopNavigationTabStrip;
    private ViewPager mViewPager;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private String[] tabs;
    private Resources resources;

    private String keyWord;

    /**
     * Endpoints for the middle tabs, in tab order; tab i uses entry i-1.
     */
    private String[] urlArrays = {
            UrlClass.newInstance().searchNews(),
            UrlClass.newInstance().searchCartoon(),
            UrlClass.newInstance().searchVideo()
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initView() {
        resources = getResources();
        getBundleData();
        init();
    }

    @Override
    public void getData() {

    }

    @Override
    public void setListener() {

    }

    private void findViewId() {
        mTopNavigationTabStrip = (NavigationTabStrip) view.findViewById(R.id.nts_top);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    private void init() {
        findViewId();
        initFragmentList();
        initTab();
    }


    private void initFragmentList() {
        tabs = resources.getStringArray(R.array.search_tab_titles);
        int size = tabs.length;
        for(int i = 0; i < size; i++) {
            if(i == 0) {
                // 用户
                UserFollowFragment fragment = UserFollowFragment.newInstance(UrlClass.newInstance().searchMember(), CommonUtil.generateParams("query", keyWord),0,"暂无搜索对象");
                fragmentList.add(fragment);
            }else if(i == size - 1) {
                // 直播
                LiveListFragment fragment = LiveListFragment.newInstance(UrlClass.newInstance().searchLive(), CommonUtil.generateParams("query", keyWord), 0,"暂无搜索对象");
                fragmentList.add(fragment);
            }else {
                // With five titles, tabs 1, 2 and 3 take news, cartoon and video; the tab index i
                // and the 4 are passed through to NewsFragment unchanged. More than five titles
                // would index past the three endpoints.
                NewsFragment fragment = NewsFragment.newInstance(urlArrays[i-1], CommonUtil.generateParams("query", keyWord), i, 4,"暂无搜索对象");
                fragmentList.add(fragment);
            }
        }
    }

    private void initTab() {
        // A limit equal to the page count keeps every result page alive once created, so switching
        // tabs does not reload them.
        mViewPager.setOffscreenPageLimit(tabs.length);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, tabs);
        mViewPager.setAdapter(pagerAdapter);

        mTopNavigationTabStrip.setTitles(tabs);
        mTopNavigationTabStrip.setViewPager(mViewPager);

    }

    private void getBundleData() {
        // Missing "key_word" gives an empty query rather than null.
        keyWord = getArguments().getString("key_word", "");
        Logger.i("search --> keyword = " + keyWord);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any loading indicator still shown when the view is torn down.
        statusLayoutManager.showOrHideLoading(false);
    }
}
