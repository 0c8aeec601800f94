/*
 * Shows a ranking screen whose pages come from a rank configuration fetched by POST and cached as
 * JSON under "ranksconfig". A tab event from the host starts the load: dealJsonResult reads the
 * cache and builds one StarRankFragment page per rank item in a ViewPager, linked to an XTabLayout
 * and a row of dot indicators. An AppBarLayout offset listener tracks expanded, collapsed and
 * intermediate states. It fades the tab strip, the dots and the current page's header, and swaps
 * which of the app bar and the pager is drawn in front. Pull refresh on the current page's list is
 * turned on only through a delayed handler message posted on full expansion, and turned off on
 * every collapsed or intermediate offset. The share link and share image follow the page being
 * scrolled.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonRanks;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.search.SearchActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.CBPageChangeListener;
import com.peldaro.ifensiapp.view.xtablayout.XTabLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜
 */
public class RankFragment extends IFBaseVFragment {

    /**
     * Message code posted 300 ms after the bar fully expands; the handler turns pull refresh on
     * when it sees it.
     */
    private final int REFRESH_ENBALE = 0;
    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one keep
     * their views.
     */
    private final int LIMIT_VIEWPAGER_SIZE = 3;
    private Toolbar toolbar;
    private ViewGroup vgPageTurningPoint;
    private LinearLayout llTab;
    private TextView tvTab;
    private XTabLayout tabLayout;
    private BaseFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index into fragments for the page on screen, written only by onPageSelected and read by
     * setListPullRefresh and viewAlpha.
     */
    private int vpCurrPagePosition;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private CBPageChangeListener pageChangeListener;
    private AppBarLayout ablRankBar;
    /**
     * Null until the first offset callback, so that callback always counts as a state change.
     */
    private CollapsingToolbarLayoutState state;
    private RelativeLayout rlColorBg;
    /**
     * Index 1 is drawn for the first dot, index 0 for every other dot.
     */
    private int[] pageIndicatorId;
    public static String heartNum = "0";
    public static String rankNum = "0";
    private RelativeLayout relativeLayout;
    private ViewPager vpContent;
    private ArrayList<String> mTitles = new ArrayList<>();
    private RelativeLayout rlEmpty;
    /**
     * Value pushed into the current page's list by setListPullRefresh.
     */
    private boolean isListPullRefresh;
    private LinearLayout llRankSearch;
    private LinearLayout llRankShare;
    private ArrayList<String> mRankIds = new ArrayList<>();
    /**
     * Records whether vpContent or ablRankBar was last brought to front, so bringToFront runs only
     * when the order must change; starts true to match initView.
     */
    private boolean isViewPagerFront = true;
    /**
     * True while no cached configuration has been shown; the tab event refetches only while it is
     * set.
     */
    private boolean isRefreshRanks = true;
    private String shareUrl;
    /**
     * Created with no Looper, so it runs on the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only REFRESH_ENBALE is handled; it arrives from the expanded branch of the offset
            // listener.
            if(msg.what == REFRESH_ENBALE){
                isListPullRefresh = true;
                setListPullRefresh();
            }
        }
    };
    private MainActivity mainActivity;
    private String shareImg;

    public static RankFragment newInstance() {

        return new RankFragment();

    }

    @Override
    public int getLayoutId() {

        return R.layout.fragment_rank;

    }

    @Override
    public void initView() {

        // The host must be MainActivity, because getFenbiData reads its mInfo.
        mainActivity = (MainActivity) getActivity();
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        ablRankBar = (AppBarLayout) view.findViewById(R.id.abl_rank_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        tabLayout = (XTabLayout) view.findViewById(R.id.xtl_tabs);
        vgPageTurningPoint = (ViewGroup) view.findViewById(R.id.ll_PageTurningPoint);
        llTab = (LinearLayout) view.findViewById(R.id.ll_tab);
        tvTab = (TextView) view.findViewById(R.id.tv_tab);
        rlColorBg = (RelativeLayout) view.findViewById(R.id.rl_color_bg);
        vpContent = (ViewPager) view.findViewById(R.id.viewpager);
        // Puts the pager above the app bar at start, the state isViewPagerFront assumes.
        vpContent.bringToFront();
        llRankShare = (LinearLayout) view.findViewById(R.id.ll_rank_share); //分享
        llRankSearch = (LinearLayout) view.findViewById(R.id.ll_rank_search); //搜索

    }
    @Override
    public void initData() {

        setHasOptionsMenu(true);// 设置Fragment有选项菜单
        pageIndicatorId = new int[]{R.drawable.ic_rank_point_p, R.drawable.ic_rank_point_n};//指示器id赋初始值
        toolbar.bringToFront();
        // Dots and the small tab label start invisible and fade in only once the bar collapses.
        setAlpha(vgPageTurningPoint, 0, 0);
        setAlpha(llTab, 0, 0);
        //使AppBarLayout上的toolbar起作用,在没设置此之前toolbar无效
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);//不显示返回按钮
        // Empty title so the action bar shows no text over the custom tab views.
        toolbar.setTitle("");

    }

    /**
     * 获取排行榜配置信息
     *
     */
    private void getRankMenu() {

        Logger.d("获取排行榜配置信息请求");
        // Base parameters are passed through ApiClient.getRsaEncryption before posting.
        Map params = ApiClient.getRsaEncryption(ApiClient.getNewParamsMap());
        final String sendUrl = UrlClass.newInstance().getRankConfig();
        OkHttp.getInstance().requestPost(sendUrl, params, new ResponseCallBack(context, sendUrl, params) {

            @Override
            public void onFailure(int statusCode, String error_msg, Exception sendException, int id) {

                // Falls back to whatever is cached, then forces isRefreshRanks back to true so the
                // next tab switch refetches, even when the cache was shown.
                dealJsonResult();
                isRefreshRanks = true;

            }

            @Override
            public void onSuccess(int i, String response, int id) {

                // Only a parsed, successful response overwrites the cache; otherwise the previous
                // cache is shown.
                JsonRanks data = GsonUtils.jsonToBean(response, JsonRanks.class);
                if (data != null && data.isSuccess()) {
                    InfoConfig.putHomeJson(RankFragment.this.context, "ranksconfig", response);
                }
                dealJsonResult();

            }

        });

    }

    public void dealJsonResult() {

        // Reads only the cache, never the live response, so both callbacks render the same way.
        String homeJson = InfoConfig.getHomeJson(context, "ranksconfig");
        if (TextUtils.isEmpty(homeJson)) {
            rlEmpty.setVisibility(View.VISIBLE);
            isRefreshRanks = true;
            return;
        } else {
            // The flag clears as soon as the cache is non-empty, even if parsing below then fails.
            isRefreshRanks = false;
            rlEmpty.setVisibility(View.GONE);
        }
        JsonRanks data = GsonUtils.jsonToBean(homeJson, JsonRanks.class);
        if (data == null || !data.isSuccess()) return;
        List<JsonRanks.RankItem> rankItems = data.data;
        if (rankItems != null && !rankItems.isEmpty()) {
            // The first item's name fills the label before any page scroll updates it.
            tvTab.setText(rankItems.get(0).getName());
            setupViewPagerAndIndicator(rankItems);
        }
        Logger.d("rankItems= " + rankItems);

    }

    public  void getFenbiData() {

        // Coin data is requested only for a logged-in user; CommonRequest handles the result.
        if (mainActivity.mInfo.isLogin()) {
            CommonRequest.getInstance().getCoinDataInfo(mainActivity, null);
        }

    }

    @Override

    public void setListener() {

        // Registers once; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ablRankBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when expanded and grows negative while collapsing, so its
                // absolute value is passed on.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                viewAlpha(totalScrollRange, Math.abs(verticalOffset));

                //展开时verticalOffset为0，后面依次为负数
                if (verticalOffset == 0) {
                    // 完全展开
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        setAlpha(llTab, 0, 0);
                        Logger.e("展开");
                        vpContent.requestLayout();
                        // Refresh is enabled 300 ms after expansion rather than at once.
                        Message msg = mHandler.obtainMessage();
                        msg.what = REFRESH_ENBALE;
                        mHandler.sendMessageDelayed(msg, 300L);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // 全部折叠
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                        setAlpha(llTab, 1, 100);
                        setAlpha(vgPageTurningPoint, 1, 600);
                        toolbar.bringToFront();
                        Logger.e("折叠");
                    }
                    // Runs on every collapsed callback, not only on entering that state.
                    isListPullRefresh = false;
                    setListPullRefresh();
                } else {
                    // 中间状态
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // The pager is laid out again only when leaving the collapsed state.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            Logger.e("由折叠变为中间状");
                            vpContent.requestLayout();
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                    isListPullRefresh = false;
                    setListPullRefresh();
                }
            }

        });

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Keeps the label in step with the tab chosen through the pager.
                tvTab.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {

                // Consumes every touch, so tabs cannot be tapped; selection moves only with the
                // pager.
                return true;

            }
        });

        //分享和搜索点击事件
        llRankShare.setOnClickListener(this);
        llRankSearch.setOnClickListener(this);

    }

    private void setListPullRefresh() {

        if (fragments != null && fragments.size() > 0) {
            // The cast holds because setupViewPager fills fragments only with StarRankFragment
            // pages.
            StarRankFragment fragment = (StarRankFragment) fragments.get(vpCurrPagePosition);
            // A page whose view is not made yet keeps its list's default (refresh enabled).
            if (fragment.getXrvRankList() != null)
                fragment.getXrvRankList().setRefreshEnabled(isListPullRefresh);
        }

    }

    @Override

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_rank_share: //分享
                // shareUrl and shareImg stay null until the first onPageScrolled call.
                DialogUtil.getInstance().showShareDialog(context, "", "粉丝网打榜邀请函", "我在粉丝网激烈打榜中，大家速速前来助阵", shareUrl, shareImg);

                break;
            case R.id.ll_rank_search: //搜索
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
        }

    }

    //设置翻页指示器
    public void setPageIndicator(int[] id) {

        // Rebuilds one dot per title, so a reload never leaves stale dots.
        vgPageTurningPoint.removeAllViews();
        mPointViews.clear();
        pageIndicatorId = id;
        if (mTitles == null) return;
        for (int i = 0; i < mTitles.size(); i++) {
            ImageView pointView = new ImageView(getActivity());
            pointView.setPadding(4, 0, 4, 0);
            if (mPointViews.isEmpty()) {
                pointView.setImageResource(id[1]);
            } else {
                pointView.setImageResource(id[0]);
            }
            mPointViews.add(pointView);
            vgPageTurningPoint.addView(pointView);
        }
        // The old listener is removed first so repeated rebuilds do not stack listeners.
        vpContent.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new CBPageChangeListener(mPointViews, id, rlColorBg);
        pageChangeListener.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every drag frame with the left page's position; for rank ids ["a","b"]
                // and position 1 the link is the share base, then "b", then "&background_id=1".
                tvTab.setText(mTitles.get(position));
                shareUrl = UrlClass.newInstance().getRankShare() + mRankIds.get(position) + "&background_id=" + position;
                StarRankFragment fragment = (StarRankFragment) fragments.get(position);
                shareImg = fragment.getShareImg();
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the refresh flag onto the newly selected page's list.
                vpCurrPagePosition = position;
                //listView是否刷新可用
                setListPullRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Caches the current page's header for later alpha changes.
                relativeLayout = ((StarRankFragment) fragments.get(vpCurrPagePosition)).getRlHeader();
            }
        });
        vpContent.addOnPageChangeListener(pageChangeListener);
        vpContent.setPageTransformer(false, new DepthPageTransformer());

    }

    //元素设置透明度
    private void setAlpha(View view, int alpha, int duration) {

        // Callers pass alpha 0 or 1 only; duration is in milliseconds.
        view.animate().alpha(alpha).setDuration(duration).start();

    }

    //设置内容
    private void setupViewPagerAndIndicator(List<JsonRanks.RankItem> rankItems) {

        setupViewPager(vpContent, rankItems);
        // Tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(vpContent);
        tabLayout.bringToFront();
        // pageIndicatorId is set in initData, so the dots are rebuilt on each load.
        if (pageIndicatorId != null) {
            setPageIndicator(pageIndicatorId);
        }

    }

    private void setupViewPager(ViewPager viewPager, List<JsonRanks.RankItem> rankItems) {

        // All three lists are cleared and filled together so that index i in fragments, mTitles
        // and mRankIds refers to the same rank item; the adapter holds these same list objects.
        mTitles.clear();
        mRankIds.clear();
        fragments.clear();
        for (int i = 0; i < rankItems.size(); i++) {
            StarRankFragment fragment = new StarRankFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("rankItem", rankItems.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            mTitles.add(rankItems.get(i).getName());
            mRankIds.add(rankItems.get(i).getId());
        }
        // Old page views are dropped before the new adapter is attached.
        viewPager.removeAllViews();
        adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragments, mTitles);
        viewPager.setAdapter(adapter);//给ViewPager设置适配器
        viewPager.setOffscreenPageLimit(LIMIT_VIEWPAGER_SIZE);

    }

    /**
     * Example with range 350: offset 0 gives alpha 1; offset 350 gives 0; offset 100 gives
     * getFloat(250) = 0.36, header 0.01, pager in front; offset 110 gives 0.34, header -0.01, bar
     * in front.
     */
    private void viewAlpha(int totalScrollRange, int verticalOffset) {

        float alpha;
        // The collapsed test comes first, so a zero scroll range gives alpha 0.
        if (totalScrollRange - verticalOffset == 0) {//完全折叠
            alpha = 0;
        } else if (verticalOffset == 0) {//完全展开
            alpha = 1;
        } else {//折叠和展开之间
            alpha = getFloat(totalScrollRange - verticalOffset);
            // Every intermediate callback fades the dots and the label out again.
            setAlpha(vgPageTurningPoint, 0, 10);
            setAlpha(llTab, 0, 0);
        }
        tabLayout.animate().alpha(alpha).setDuration(0).start();
        if (fragments != null && fragments.size() > 0) {
            StarRankFragment fragment = (StarRankFragment) fragments.get(vpCurrPagePosition);
            relativeLayout = fragment.getRlHeader();
            float alpha1;
            //获取 rlHeader透明度
            if (alpha == 1) {
                alpha1 = alpha;
            } else {
                // Taking 0.35 away makes the header vanish while the tab strip is still partly
                // visible.
                alpha1 = alpha - 0.35f;
            }
            if (relativeLayout != null) {
                //是否置前
                if (alpha1 <= 0) {
                    //前置
                    if (isViewPagerFront) {
                        ablRankBar.bringToFront();
                        isViewPagerFront = false;
                    }
                } else {
                    //置后
                    if (!isViewPagerFront) {
                        vpContent.bringToFront();
                        isViewPagerFront = true;
                    }
                }
                //设置 透明度
                relativeLayout.animate().alpha(alpha1).setDuration(0).start();
            }
        }

    }

    /**
     * Lets the offset listener act only on transitions between these three states.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE//中间状态
    }

    private Float getFloat(int j) {

        // US symbols give a '.' decimal point, which Float.valueOf needs; 250 becomes 250/700 =
        // 0.357 and formats as "0.36".
        DecimalFormat fnum = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return Float.valueOf(fnum.format((float) j / 700));

    }

    /**
     * 主界面主页面切换时执行
     * @param event 主页面的标签点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {

        // Only the ranking tab index is handled; other indexes are ignored.
        switch (event.getIndex()) {
            case ConstantValues.TAB_RANK://切换到明星榜单页
                if (isRefreshRanks) {
                    getRankMenu();
                }
                Logger.i("TAB_Rank getFenbiData");
                getFenbiData();
                break;
        }

    }

    @Override

    public void onDestroy() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    /**
     * Serves pages and titles by index from the lists handed in, which setupViewPager keeps
     * aligned.
     */
    class BaseFragmentAdapter extends FragmentPagerAdapter {

        protected List<Fragment> fragmentList;
        protected ArrayList<String> mTitles;

        public BaseFragmentAdapter(FragmentManager fm) {

            this(fm, null, null);

        }

        public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragment, ArrayList<String> pageTitles2) {

            super(fm);
            // A null list is replaced by an empty one, so after construction isEmpty is false.
            this.fragmentList = fragment == null ? new ArrayList<Fragment>() : fragment;
            this.mTitles = pageTitles2;

        }

        public void add(Fragment fragment) {

            if (isEmpty()) fragmentList = new ArrayList<Fragment>();
            fragmentList.add(fragment);

        }

        @Override

        public Fragment getItem(int position) {

            return isEmpty() ? null : fragmentList.get(position);

        }

        @Override

        public int getCount() {

            return isEmpty() ? 0 : fragmentList.size();

        }

        public boolean isEmpty() {

            // True only for a null list, not for a list with no items.
            return fragmentList == null;

        }

        @Override

        public CharSequence getPageTitle(int position) {

            return mTitles.get(position);

        }

    }

    /**
     * Fades each page by its distance from the centre.
     */
    class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override

        public void transformPage(View view, float position) {

            // Position 0.25 or -0.25 gives alpha 0.75; pages beyond one page width are hidden.
            if (0 <= position && position <= 1) { // 1 ---> 0
                view.setAlpha(1 - position);
            } else if (-1 <= position && position < 0) { // -1 ---> -0
                view.setAlpha(position + 1);
            } else {
                view.setAlpha(0);
            }

        }

    }

}
