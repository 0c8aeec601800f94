/*
 * Shows a paged news feed in a pull-to-refresh list and, on the first home tab only, mixes native
 * express ads into that same list. getLayoutId reads the arguments first and picks the rounded
 * layout for tabs 0 and 1 when userFrom is 0. initView then finds the views, shows the loading
 * state and binds NewsAdapter to jsonNewsItems, an Object list that holds both JsonNewsItem and
 * NativeExpressADView entries. generateData posts the encrypted parameters for curPage. On
 * success, page 0 resets the items and the ad state, the new items are appended, and loadAD either
 * requests ads, inserts pending ones or just refreshes the adapter. Ad placement is driven by
 * FIRST_AD_POSITION, mAdViewList (ads waiting to be placed) and mAdViewPositionMap (ads already
 * placed), which the ad callbacks share.
 */
package com.peldaro.ifensiapp.ui.initial;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonNewsItem;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.PeldaroExpressMediaListener;
import com.peldaro.ifensiapp.common.WrapContentLinearLayoutManager;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends IFBaseVFragment implements NativeExpressAD.NativeExpressADListener {

    /**
     * Gap between the slots of one ad batch. Starting from FIRST_AD_POSITION 1, the ads go to
     * indexes 1, 6, 11 and so on.
     */
    private static final int AD_DISTANCE = 5;
    /**
     * Number of ads requested by each loadAD call.
     */
    public static final int AD_COUNT = 10;

    //核心View
    private SmartRefreshLayout srlNews;
    private RecyclerView rvNews;

    //核心类
    private NewsAdapter newsAdapter;     //新闻适配器

    //核心数据
    private List<Object> jsonNewsItems = new ArrayList<>();     //所有新闻集合
    /**
     * Zero-based page sent as "page". A value of 0 makes the success handler wipe the items and
     * the ad state.
     */
    private int curPage;        //分页页码

    //通过参数初始化的变量
    private int userFrom;       //加载途径，主要用于适配处理
    private int tabIndex;       //tab索引
    private String emptyText;   //空数据显示字符串
    private String url;

    //附加请求参数
    private HashMap<String, String> mapParams;
    /**
     * Set in getLayoutId. It is true only when userFrom is 0 and tabIndex is 0 or 1, and it gates
     * both the rounded layout and ad loading.
     */
    private boolean isHomePagePreTwo;

    //广告
    private NativeExpressAD mAdManager;
    private List<NativeExpressADView> mAdViewList = new ArrayList<>();
    /**
     * List index for the first ad of the pending batch. It is reset to 1 on page 0 and moved past
     * the batch only once the batch's last ad has been placed.
     */
    private int FIRST_AD_POSITION = 1;
    /**
     * Maps each placed ad to the index it was inserted at. It is used to skip ads already in the
     * list and to destroy them later. The index is not updated when items move or are removed.
     */
    public HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();


    public static NewsFragment newInstance(String url, HashMap params, int tab, int userFrom, String emptyHint) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("user_from", userFrom);
        args.putInt("news_tab", tab);
        args.putString("news_empty_hint", emptyHint);
        args.putString("news_request_url", url);
        args.putSerializable("news_request_params", params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * curPage is not reset here, because initData always restarts at page 0.
     */
    public void updateDataUrl(String url) {
        setLoadedData(false);
        this.url = url;
    }

    @Override
    public void initData() {
        // Initial loads and refreshes start at page 0, while load-more calls generateData directly
        // and continues from curPage.
        this.curPage = 0;
        generateData();
    }

    @Override
    public void initView() {
        findViewId();

        initLayout();
    }

    /**
     * 初始化子view
     */
    private void findViewId() {
        srlNews = (SmartRefreshLayout) view.findViewById(R.id.srl_news);
        rvNews = (RecyclerView) view.findViewById(R.id.rv_news);

        //初始化状态页面管理类（Activity中init，Fragment中init与showOrHideLoading方法连续操作）
        statusLayoutManager.init(view, R.id.rl_news).showOrHideLoading(true);
    }

    /**
     * 对各类控件进行初始化
     */
    private void initLayout() {
        //RecyclerView初始化
        WrapContentLinearLayoutManager wclm = new WrapContentLinearLayoutManager(context);
        rvNews.setLayoutManager(wclm);
        // The adapter shares jsonNewsItems, so ads inserted into that list are shown as rows.
        // userFrom 4 disables pull-to-refresh.
        newsAdapter = new NewsAdapter(context, jsonNewsItems, userFrom, this);
        rvNews.setAdapter(newsAdapter);
        //是否可以刷新
        srlNews.setEnableRefresh(userFrom != 4);
    }

    /**
     * 获取传递进来的参数，标签与拉取数据的url
     */
    private void getArgumentsData() {
        //获取传递过来的参数
        Bundle arguments = getArguments();
        tabIndex = arguments.getInt("news_tab");
        url = arguments.getString("news_request_url");
        // Defaults to 0, which together with tab 0 or 1 selects the home layout.
        userFrom = arguments.getInt("user_from", 0);
        emptyText = arguments.getString("news_empty_hint");
        mapParams = (HashMap<String, String>) arguments.getSerializable("news_request_params");
    }

    @Override
    public void setListener() {
        srlNews.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                generateData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                curPage = 0;
                generateData();
            }
        });
    }


    @Override
    public int getLayoutId() {
        // The arguments are read here because the layout choice needs userFrom and tabIndex, and
        // initLayout later reads userFrom too.
        getArgumentsData();
        isHomePagePreTwo = userFrom == 0 && tabIndex < 2;

        //首页前两个界面使用圆角界面
        return isHomePagePreTwo ? R.layout.fragment_news_round : R.layout.fragment_news;
    }


    public void loadAD() {
        // Only home tab 0 shows ads. Every other tab just redraws the news items.
        if (isHomePagePreTwo && tabIndex == 0) {
            // With no pending ads, a new batch is requested and the ad manager is created once.
            // Pending ads are left over when the previous list was too short for the whole batch,
            // and they are inserted now against the longer list.
            if (mAdViewList == null || mAdViewList.isEmpty()) {
                if (mAdManager == null) {
                    ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                    mAdManager = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
                    mAdManager.setVideoOption(new VideoOption.Builder()
                            .setAutoPlayPolicy(0) // WIFI network auto play video
                            .setAutoPlayMuted(true)
                            .build());
                }
                // The result arrives in onADLoaded or onNoAD. Both call insertAd, which redraws
                // the adapter, so the news appears even when no ad loads.
                mAdManager.loadAD(AD_COUNT);
            } else {
                insertAd();
            }
        } else {
            newsAdapter.resetData(jsonNewsItems);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        GDTLogger.i(String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
        //广告加载失败直接显示
        insertAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ads are destroyed first. Placed ads are destroyed only if they are not also in
        // the pending list, so no view is destroyed twice.
        if (mAdViewList != null) {
            for (NativeExpressADView view : mAdViewList) {
                view.destroy();
            }
        }
        for (NativeExpressADView view : mAdViewPositionMap.keySet()) {
            if (mAdViewList == null || !mAdViewList.contains(view)) {
                view.destroy();
            }
        }
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        GDTLogger.i("onADLoaded: " + adList.size());
        // Replaces any pending list with the new batch.
        mAdViewList = adList;
        insertAd();
    }

    /**
     * 插入广告到指定位置
     */
    private void insertAd() {
        if (mAdViewList != null && !mAdViewList.isEmpty()) {
            //声明默认的音视频监听
            PeldaroExpressMediaListener mediaListener = new PeldaroExpressMediaListener();

            for (int i = 0; i < mAdViewList.size(); i++) {
                NativeExpressADView adView = mAdViewList.get(i);
                //判断列表是否已经包含此广告
                if (!mAdViewPositionMap.containsKey(adView)) {
                    GDTLogger.i(" mAdViewPositionMap not contains;" + FIRST_AD_POSITION);
                    // The index uses i within the batch, applied to a list that already holds the
                    // ads inserted earlier. Example with FIRST_AD_POSITION 1 and 12 news items:
                    // i=0 goes to 1 (size 13), i=1 to 6 (14), i=2 to 11 (15), and i=3 gives 16,
                    // which is past the end.
                    int position = (FIRST_AD_POSITION + (i * AD_DISTANCE));
                    // Ads that fall past the end are skipped and stay pending for the next loadAD.
                    if (position < jsonNewsItems.size()) {
                        GDTLogger.i("ad load[" + i + "]: " + CommonUtil.getAdInfo(adView));
                        //视频广告设置音视频监听
                        if (adView.getBoundData().getAdPatternType() == 2) {
                            adView.setMediaListener(mediaListener);
                        }
                        //加入列表
                        jsonNewsItems.add(position, adView);
                        //添加对象与广告可以通过对象判断防止重复添加
                        mAdViewPositionMap.put(adView, position);
                        // The batch is cleared and the offset moved only when the last ad fits.
                        // For 10 ads the last goes to 1 + 9 × 5 = 46, and FIRST_AD_POSITION
                        // becomes 51. Otherwise the offset stays the same, and a later call skips
                        // the ads already placed through the map.
                        if (i == mAdViewList.size() - 1) {
                            mAdViewList.clear();
                            FIRST_AD_POSITION = position + AD_DISTANCE;
                        }
                    }
                } else {
                    GDTLogger.i(" mAdViewPositionMap contains;");
                }
            }
        }
        // Runs even when there is nothing to insert, so it is also the redraw path after onNoAD.
        newsAdapter.resetData(jsonNewsItems);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        GDTLogger.i("onRenderFail: " + adView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        GDTLogger.i("onRenderSuccess: " + adView.toString() + ", adInfo: " + CommonUtil.getAdInfo(adView));
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        GDTLogger.i("onADExposure: " + adView.toString());
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        GDTLogger.i("onADClicked: " + adView.toString());
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        GDTLogger.i("onADClosed: " + adView.toString());
        if (newsAdapter != null) {
            // The closed ad leaves the list but stays in mAdViewPositionMap, so insertAd never
            // adds it again, and it is destroyed on the next page-0 reload or in onDestroy.
            int adPosition = jsonNewsItems.indexOf(adView);
            if (adPosition != -1) {
                jsonNewsItems.remove(adPosition);
            }
            GDTLogger.i("onADClosed: " + adPosition);
            newsAdapter.resetData(jsonNewsItems);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        GDTLogger.i("onADLeftApplication: " + adView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        GDTLogger.i("onADOpenOverlay: " + adView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        GDTLogger.i("onADCloseOverlay");
    }


    /**
     * 从网络拉取列表数据
     */
    private void generateData() {
        Map<String, String> map = ApiClient.getNewParamsMap();
        if (mapParams != null && !mapParams.isEmpty()) {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
            map.put("page", String.valueOf(curPage));
        } else {
            map.put("page", String.valueOf(curPage));
        }
        final Map<String, String> rsaMap = ApiClient.getRsaEncryption(map);
        OkHttp.getInstance().requestPost(url, rsaMap, new ResponseCallBack(context, url, rsaMap) {
            @Override
            public void onFailure(int code, String msg, Exception e, int callid) {
                //刷新状态设置
                finishRefresh(srlNews, curPage == 0);
                //关闭加载中界面
                statusLayoutManager.showOrHideLoading(false);

                // The empty view needs a non-empty hint text as well as an empty list.
                if (jsonNewsItems.isEmpty() && !TextUtils.isEmpty(emptyText)) {
                    //空界面显示
                    statusLayoutManager.showOrHideEmptyData(emptyText, true);
                }
            }

            @Override
            public void onSuccess(int code, String o, int callid) {
                //关闭加载中界面
                statusLayoutManager.showOrHideLoading(false);
                //刷新状态设置
                finishRefresh(srlNews, curPage == 0);
                TBaseBean<List<JsonNewsItem>> baseBean = GsonUtils.jsonToBean(o, new TypeToken<TBaseBean<List<JsonNewsItem>>>() {
                });
                // A first-page reply resets the ad layout: the offset goes back to 1, pending ads
                // are dropped, and placed ads are destroyed before the map is cleared, because
                // their list rows were cleared just above.
                if (curPage == 0) {
                    jsonNewsItems.clear();
                    FIRST_AD_POSITION = 1;
                    mAdViewList.clear();
                    for (NativeExpressADView adView : mAdViewPositionMap.keySet()) {
                        adView.destroy();
                    }
                    mAdViewPositionMap.clear();
                }
                if (baseBean != null && baseBean.isSuccess()) {
                    jsonNewsItems.addAll(baseBean.data);
                }
                // Every branch of loadAD ends in an adapter reset, so this also draws the new news
                // items.
                loadAD();
                if (jsonNewsItems.isEmpty() && !TextUtils.isEmpty(emptyText)) {
                    //空界面显示
                    statusLayoutManager.showOrHideEmptyData(emptyText, true);
                }
                // curPage advances even when the response was not successful.
                curPage++;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 更新界面某条数据点赞数
     *
     * @param commonResult
     */
    public void refreshItemDigCount(CommonResult commonResult) {
        // indexOf finds the row only if JsonNewsItem.equals matches this probe built from
        // articleId and manhuaId. Ad entries in the list are never JsonNewsItem instances.
        JsonNewsItem newsItem = new JsonNewsItem(commonResult.articleId, commonResult.manhuaId);
        int position = jsonNewsItems.indexOf(newsItem);
        Logger.i("refreshItemDigCount === " + position + "  articleId   " + commonResult.articleId + "  manhuaId  " + commonResult.manhuaId);
        if (position == -1) {
            return;
        }

        newsItem = (JsonNewsItem) jsonNewsItems.get(position);
        //原数据更新
        newsItem.isHeart = commonResult.isHeart;
        newsItem.heartCount = commonResult.heartCount;
        jsonNewsItems.set(position, newsItem);

        // The position is an index into the shared list, ads included, so it matches the adapter
        // row. Passing the item as payload lets the adapter rebind only that row.
        newsAdapter.notifyItemChanged(position, newsItem);
    }
}
