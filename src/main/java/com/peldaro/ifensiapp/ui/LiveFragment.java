/*
 * Shows a live-broadcast home screen with a banner carousel, a three-tab bar and a pull-to-refresh
 * scroll view whose content area hosts one RecommendLiveFragment per tab. Selecting a tab creates
 * its child fragment on the first visit, shows the cached JSON for tabs 0 and 1, and then posts a
 * paged request whose type is the tab index plus one. Responses go through parseResult into the
 * shared result field and reach the UI only through mHandler, which fills the active child and the
 * banner and ends the refresh spinner. The handler also receives payment results for paid banner
 * items.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldaro.fansheadlines.R;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveList;
import com.peldaro.ifensiapp.bean.PayResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.BannerView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 直播首页
 */
public class LiveFragment extends IFBaseFragment {

    /**
     * Replaced by a new transaction on every selectTab call.
     */
    private FragmentTransaction ft;

    //加载广告
    private List<ItemNews> mBanners = new ArrayList<>();
    private BannerView mBannerView;

    private PullToRefreshScrollView scrollView;

    /**
     * One child per tab, indexed by tab position and created lazily in selectTab.
     */
    private RecommendLiveFragment mFragments[] = new RecommendLiveFragment[3];
    /**
     * Indicator dots. setPoint selects two of them, at the tab index and the index after it.
     */
    private ImageView[] flowImages = new ImageView[4];
    /**
     * Tab labels, in the same order as mFragments.
     */
    private TextView[] mFlowTexts = new TextView[3];
    /**
     * Tab bar that the scroll listener keeps pinned at the top once it scrolls past.
     */
    private View flow;

    //刷新处理
    private static final int FILL_DATA = 0;//填充数据
    /**
     * Handler message codes. Code 2 is used for payment results.
     */
    private static final int REFRESHCOMPLETE = 1;//刷新完毕

    /**
     * Set when a subscribe page comes back empty, so pull-up on that tab ends without a request.
     * Cleared at the start of every request.
     */
    private boolean isEmpty;

    /**
     * Active tab, from 0 to 2.
     */
    private int currentPostion = 0;
    /**
     * Scroll offset past the tab bar's parent. A positive value means the bar is pinned.
     */
    private int mTop = 0;
    /**
     * Paging offset, moved in steps of 10 to match the request limit.
     */
    private int mStart = 0;
    /**
     * Request type, equal to currentPostion + 1. It also selects which list FILL_DATA reads.
     */
    private int mType = 0;

    //解析之后的结果
    private TBaseBean<JsonLiveList.JsonLiveData> result;

    /**
     * linkid of the last tapped banner. It is recorded as paid when payment succeeds.
     */
    private String liveId;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case FILL_DATA://填充数据
                    // Reads the shared result field as it is when the message is handled, not as
                    // it was when the message was posted.
                    if (result.result == 1) {//请求成功
                        RecommendLiveFragment fragment = mFragments[currentPostion];
                        if (fragment != null) {//非空校验
                            // On the first page, the old list and banners are dropped so a refresh
                            // replaces them rather than appending to them.
                            if (mStart == 0) {//第一页
                                fragment.clearData();
                                mBanners.clear();
                            }
                            JsonLiveList.JsonLiveData mData = result.data;
                            if (mData != null) {//非空校验
                                List<ItemNews> focus = mData.focus;
                                if (focus != null && !focus.isEmpty()) {
                                    mBanners.addAll(focus);
                                }
                                // Type 1 uses after, 2 uses top, and 3 uses dingyue together with
                                // bozhu. Any other type adds nothing.
                                switch (mType) {
                                    case 1://回顾
                                        fragment.addData(mData.after);
                                        break;
                                    case 2://推荐
                                        fragment.addData(mData.top);
                                        break;
                                    case 3://订阅
                                        List<JsonLiveBean> mBeans = mData.dingyue;
                                        if (mBeans == null || mBeans.isEmpty()) {
                                            isEmpty = true;
                                        }
                                        fragment.addData(mBeans, mData.bozhu);
                                        break;
                                }
                            }
                            // initBanner also posts REFRESHCOMPLETE, which ends the spinner on
                            // this path.
                            initBanner();
                        }
                    } else {//请求失败
                        // Ends the spinner before showing the server's error message.
                        mHandler.sendEmptyMessage(REFRESHCOMPLETE);
                        DialogUtil.getInstance().makeToast(context, result.errmsg);
                    }

                    break;

                case REFRESHCOMPLETE://刷新完毕

                    scrollView.onRefreshComplete();

                    break;

                case 2://支付结果
                    // msg.obj must be the String that PayResult parses. A status of 9000 counts as
                    // success and 8000 as pending. Anything else is a failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DialogUtil.getInstance().makeToast(context, "支付成功");
                        // Once the id is stored, later taps on the same banner open the item
                        // directly instead of paying.
                        InfoConfig.putLivePay(context, liveId);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        DialogUtil.getInstance().makeToast(context, "支付确认中...");
                    } else {
                        DialogUtil.getInstance().makeToast(context, "支付失败");
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign_live;
    }

    @Override
    public void initView() {

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptr_scrollview);

        mBannerView = (BannerView) view.findViewById(R.id.banner_live);

        mFlowTexts[0] = (TextView) view.findViewById(R.id.tv_review);
        mFlowTexts[1] = (TextView) view.findViewById(R.id.tv_recommend);
        mFlowTexts[2] = (TextView) view.findViewById(R.id.tv_sbscribe);

        flowImages[0] = (ImageView) view.findViewById(R.id.iv_point_one);
        flowImages[1] = (ImageView) view.findViewById(R.id.iv_point_two);
        flowImages[2] = (ImageView) view.findViewById(R.id.iv_point_three);
        flowImages[3] = (ImageView) view.findViewById(R.id.iv_point_four);

        flow = view.findViewById(R.id.bottom_ll);

        // Opens tab 1 by default, which triggers its first load.
        selectTab(1);
    }

    @Override
    public void setListener() {
        // Balanced by the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        for (int i = 0; i < mFlowTexts.length; i++) {
            mFlowTexts[i].setOnClickListener(this);
        }
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mStart = 0;
                getLiveList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The subscribe tab has no more data after an empty page, so the spinner is closed
                // at once.
                if (currentPostion == 2 && isEmpty) {
                    mHandler.sendEmptyMessage(REFRESHCOMPLETE);
                } else {
                    // Moves to the next page, for example from 0 to 10. onFailure undoes this
                    // step.
                    mStart += 10;
                    getLiveList();
                }
            }
        });

        scrollView.setScrollListener(new PullToRefreshScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // 标签栏滚出顶部后固定在顶部
                mTop = t - ((View) (flow.getParent())).getTop();
                if (mTop > 0) {
                    flow.setTop(mTop);
                    flow.setBottom(mTop + flow.getMeasuredHeight());
                } else {
                    flow.setTop(0);
                    flow.setBottom(flow.getMeasuredHeight());
                }
            }
        });

        mBannerView.setImageViewOnClickCallback(new IOnClickOkWithParamsListener<Integer>() {
            @Override
            public void onClickOk(Integer postion) {
                // The index matches mBanners because initBanner builds the banner data in the same
                // order.
                ItemNews itemNews = mBanners.get(postion);
                if (itemNews != null) {
                    liveId = itemNews.linkid;
                    // A paid item that has not been paid locally starts payment, and the result
                    // arrives as message 2 on mHandler. Any other item is opened by its type.
                    if (itemNews.getIspay() == 1 && !InfoConfig.isPay(context, liveId)) {
                        pay(mHandler);
                    } else {
                        new ItemOpenContext().intentByType(context, itemNews);
                    }
                }
            }
        });
    }

    @Override
    public void getData() {
    }

    private void getLiveList() {
        isEmpty = false;
        mType = currentPostion + 1;
        // Type is captured so the callback can tell whether the user switched tabs while the
        // request was in flight.
        final int type = mType;
        RequestParams params = ApiClient.setSecDataToParams();
        String url = "http://api.example/live-api_2_7-live_homepage";
        params.put("type", mType);
        params.put("start", mStart);
        params.put("limit", 10);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Only types 1 and 2 are cached, matching the i < 2 cache read in selectTab.
                if (type < 3) {
                    InfoConfig.putHomeJson(context, "live" + type, responseString);
                }
                // A stale response, for example type 1 arriving while tab 1 (type 2) is shown, is
                // cached but not displayed.
                if (type == currentPostion + 1) {
                    parseResult(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Rolls back the offset so the next pull-up retries the same page. For example, 20
                // becomes 10, and 0 stays 0.
                mStart = mStart > 0 ? mStart - 10 : mStart;
                mHandler.sendEmptyMessage(REFRESHCOMPLETE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_review:
                selectTab(0);
                break;
            case R.id.tv_recommend:
                selectTab(1);
                break;
            case R.id.tv_sbscribe:
                selectTab(2);
                break;
        }
    }

    /**
     * Child fragments are fetched only on the first visit to a tab. Later visits reuse the stored
     * child and leave mStart unchanged.
     */
    private void selectTab(int postion) {

        currentPostion = postion;

        ft = getFragmentManager().beginTransaction();

        setPoint(currentPostion);

        for (int i = 0; i < mFragments.length; i++) {
            RecommendLiveFragment mFragment = mFragments[i];
            if (i == currentPostion) {
                if (mFragment == null) {
                    mFragment = RecommendLiveFragment.newIntance(i);
                    mStart = 0;
                    if (i < 2) {
                        // The cached JSON is parsed before getLiveList runs. getLiveList sets
                        // mType synchronously, so the queued FILL_DATA already sees the right
                        // type.
                        String result = InfoConfig.getHomeJson(context, "live" + (i + 1));
                        if (!TextUtils.isEmpty(result)) {
                            parseResult(result);
                        }
                    }
                    getLiveList();
                }
                mFragments[i] = mFragment;
                // Swaps the active child into the content container. Committing while allowing
                // state loss means a tab switch after state is saved is not rejected.
                ft.replace(R.id.fl_broader, mFragment);
                ft.commitAllowingStateLoss();
            }
        }

        // When the bar was pinned, the view scrolls back so the bar sits at the top of the new
        // tab's content.
        if (mTop > 0) {
            scrollView.getRefreshableView().scrollTo(0, ((View) (flow.getParent())).getTop());
        }

    }

    private void setPoint(int postion) {
        for (int i = 0; i < flowImages.length; i++) {
            ImageView iv = flowImages[i];
            // Example: tab 2 selects dots 2 and 3.
            if (i == postion || i == postion + 1) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
        for (int i = 0; i < mFlowTexts.length; i++) {
            TextView tv = mFlowTexts[i];
            if (i == postion) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field through reflection. If the
            // field is missing or cannot be accessed, the app crashes with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, pairing with the register call in setListener.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus delivers LiveFollowEvent here on the main thread, and this method passes it on to
     * getData.
     */
    public void onEventMainThread(IFEvent.LiveFollowEvent event) {
        getData();
    }

    private void initBanner() {
        // Hides the banner when there are no focus items. A non-empty list is rebuilt from
        // focusimage and title.
        if (mBanners != null && !mBanners.isEmpty()) {
            List<BannerView.BannerData> bannerDatas = new ArrayList<>();
            for (ItemNews _bannerlist : mBanners) {
                BannerView.BannerData bannerData = mBannerView.new BannerData();
                bannerData.url = _bannerlist.focusimage;
                bannerData.title = _bannerlist.title;
                bannerDatas.add(bannerData);
            }
            mBannerView.initData(bannerDatas);
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
        // Sent in both branches, so every FILL_DATA that reaches this method ends the spinner.
        mHandler.sendEmptyMessage(REFRESHCOMPLETE);
    }

    private void parseResult(String responseString) {
        // A null parse result counts as a failure and only stops the refresh.
        result = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonLiveList.JsonLiveData>>() {});
        if (result != null) {
            mHandler.sendEmptyMessage(FILL_DATA);
        } else {
            mHandler.sendEmptyMessage(REFRESHCOMPLETE);
        }
    }
}
