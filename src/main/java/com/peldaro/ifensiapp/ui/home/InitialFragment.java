/*
 * Home screen: a ViewPager of content tabs under a collapsing app bar with a search entry. init
 * builds one child fragment per URL from loadUrl, a news page for every URL but the last and a
 * live list for the last, then binds them to a tab strip titled from a string array. On login,
 * logout or environment-change events the URLs are rebuilt and pushed into the existing fragments
 * rather than recreating them. Like events are forwarded to the news fragments, and a search icon
 * is shown only while the app bar is fully collapsed.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ViewPagerAdapter;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.initial.LiveListFragment;
import com.peldaro.ifensiapp.ui.initial.NewsFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.search.SearchActivity;
import com.peldaro.ifensiapp.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ================================================
 * 描    述：首页
 * ================================================
 */
public class InitialFragment extends IFBaseVFragment {
    private NavigationTabStrip mTopNavigationTabStrip;
    private ViewPager mViewPager;
    private AppBarLayout ablInitial;
    private ImageView ivSearch;
    private RelativeLayout rlSearch;
    private TextView tvSearch;

    private String[] tabs;
    private Resources resources;
    //初始化界面的fragment
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    //传到各fragment中的加载地址
    private ArrayList<String> urls = new ArrayList<>();

    private MainActivity activity;

    public static InitialFragment newInstance() {
        return new InitialFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_initial;
    }

    @Override
    public void initData() {
        setSearchHint(tvSearch, CommonRequest.getInstance().keyWordDatas);
    }

    @Override
    public void initView() {
        activity = (MainActivity) getActivity();
        findViewId();
        init();
    }

    //绑定控件ID
    private void findViewId() {
        mTopNavigationTabStrip = (NavigationTabStrip) view.findViewById(R.id.nts_top);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ablInitial = (AppBarLayout) view.findViewById(R.id.abl_initial);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
    }

    private void init() {
        resources = getResources();
        //实例化Fragment
        initFragmentList(true);
        //初始化viewpager适配器类
        initTab();
    }

    /**
     * 加载地址
     */
    private void loadUrl() {
        // Clearing first keeps urls index i matched to fragmentList index i on every rebuild.
        urls.clear();
        urls.add(UrlClass.newInstance().newsList());
        urls.add(UrlClass.newInstance().liveList());
    }

    /**
     * 初始化数据
     */
    private void initFragmentList(boolean isInitial) {

        loadUrl();
        if (isInitial) {
            // With the two URLs from loadUrl, i = 0 creates a NewsFragment for the news list and i
            // = 1 creates a LiveListFragment for the live list.
            for (int i = 0; i < urls.size(); i++) {
                if (i == urls.size() - 1) {
                    fragmentList.add(LiveListFragment.newInstance(urls.get(i), null, 0, "暂无直播"));
                } else
                    fragmentList.add(NewsFragment.newInstance(urls.get(i), null, i, 0, ""));
            }
        } else {
            Fragment fragment;
            // Relies on fragmentList and urls having the same length and order; any fragment that
            // is not a NewsFragment is cast to LiveListFragment.
            for (int i = 0; i < fragmentList.size(); i++) {
                fragment = fragmentList.get(i);
                if (fragment != null) {
                    if (fragment instanceof NewsFragment)
                        ((NewsFragment) fragment).updateDataUrl(urls.get(i));
                    else
                        ((LiveListFragment) fragment).updateDataUrl(urls.get(i));
                }
            }
        }

    }

    private void initTab() {
        tabs = resources.getStringArray(R.array.home_tab_titles);
        // A limit equal to the tab count keeps every page's fragment attached while the user
        // swipes between tabs.
        mViewPager.setOffscreenPageLimit(tabs.length);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, tabs);
        mViewPager.setAdapter(viewPagerAdapter);

        mTopNavigationTabStrip.setTitles(tabs);
        mTopNavigationTabStrip.setViewPager(mViewPager);
    }

    //事件监听
    @Override
    public void setListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //搜索入口
        rlSearch.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ablInitial.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and reaches minus the scroll range
                // when it is collapsed; with a range of 200, an offset of -200 shows the icon and
                // -150 hides it.
                if (Math.abs(verticalOffset) >= ablInitial.getTotalScrollRange()) {
                    ivSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_search || i == R.id.rl_search) {
            activity.openActivity(SearchActivity.class, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFSearchKeyWordsEvent event) {
        setSearchHint(tvSearch, event.getKeyWordData());
    }

    //IDE环境修改
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFIdeChangeEvent event) {
        Logger.i("InitialFragment 接收IFIdeChangeEvent");
        //IDE 环境变了 重新获取关键字 更新界面
        CommonRequest.getInstance().getSearchKeyWord(activity);

        //提供跳转到新闻列表 和直播详情的数据URL 更新URL
        initFragmentList(false);
    }
    //登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        Logger.i("InitialFragment 接收IFLoginEvent");
        //提供跳转到新闻列表 和直播详情的数据URL 更新URL
        initFragmentList(false);
    }
    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLogoutEvent event) {
        Logger.i("InitialFragment 接收IFLogoutEvent");
        //提供跳转到新闻列表 和直播详情的数据URL 更新URL
        initFragmentList(false);
    }
    //点赞
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFDigEvent event) {
        Logger.i("InitialFragment 接收IFDigEvent");
        if (fragmentList == null)
            return;
        //刷新界面
        Fragment fragment;
        // The fixed bound of 2 assumes at least two fragments; init creates exactly two from the
        // two URLs in loadUrl.
        for (int i = 0; i < 2; i++) {
            fragment = fragmentList.get(i);
            if (fragment instanceof NewsFragment) {
                NewsFragment newsFragment = (NewsFragment) fragment;
                newsFragment.refreshItemDigCount(event.commonResult);
            }
        }
    }

    /**
     * 友盟统计
     *
     * @param position
     */
    private void reportUment(int position) {
        // Maps a tab position to an analytics event name; any position outside 0 to 3 sends an
        // empty name.
        String pageName = "";
        switch (position) {
            case 0:
                pageName = "initial_news";
                break;
            case 1:
                pageName = "initial_cartoon";
                break;
            case 2:
                pageName = "initial_video";
                break;
            case 3:
                pageName = "initial_live";
                break;
        }
        Logger.i("Umeng onEvent action = " + pageName);
        MobclickAgent.onEvent(context, pageName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in setListener.
        EventBus.getDefault().unregister(this);
    }
}
