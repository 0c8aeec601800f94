/*
 * Shows the home news feed as a pull-to-refresh list with an image carousel header, a tips bar and
 * an optional mall entry. On first display it reuses the list and banner cached today for the
 * current member, keyed by the device id when the member id is "0"; otherwise it requests a fresh
 * list. Pull-down posts to one endpoint and prepends the results, and pull-up posts to another and
 * appends them. Each response goes through parseResultData, which updates the shared newsList,
 * refreshes the adapter and caches up to MAX items with a timestamp and a visit counter. EventBus
 * events trigger refresh and reload, and mHandler reports payment results for paid carousel items.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.BannerData;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonNews;
import com.peldaro.ifensiapp.bean.Member;
import com.peldaro.ifensiapp.bean.PayResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.TipTextView;
import com.peldaro.ifensiapp.view.RecordView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xrecyclerview.XRecyclerView;

/**
 * 首页-新闻
 */
public class NewsFragment extends IFBaseVFragment implements OnItemClickListener, RecordView.OnClickRecordListener {
    private RecordView   recordView;
    private NewsRAdapter mNewsAdapter;                          //列表适配器
    private MainActivity activity;
    private XRecyclerView       listview;                       //展示列表
    private ConvenientBanner    convenientBanner;               //顶部聚焦图片
    /**
     * Shared with the adapter: parseResultData changes it in place, getNewsList replaces it from
     * the cache, and every change is handed back to the adapter through setSourceData.
     */
    private LinkedList<ItemNews> newsList  = new LinkedList<>();      //新闻列表
    private List<ItemNews>       bannerlist = new ArrayList<>();      //聚焦图片列表
    /**
     * True for pull-down and first loads, false for pull-up; it is sent through setSecDataToParams
     * and set again by parseResultData from its argument.
     */
    private boolean  isRefresh  = true;
    private LinearLayout llEmpty;                               //空状态布局
    private ImageView iv_empty;
    private TipTextView tv_tips;
    private ImageView   iv_mall;                               //商城入口

    /**
     * Item count of the latest pull-down response, shown in the delayed tip; it is still 0 when
     * the adapter is built.
     */
    private int loadsize = 0;
    /**
     * Last count computed by getVisitNum; it is written to storage only by putVisitNum, after a
     * successful save in saveSpData.
     */
    private int visit_num = 0;  //访问次数

    /**
     * Upper bound on how many news items saveSpData writes to the local cache.
     */
    private final int MAX = 100;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mall_menu:
                mallUrl();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setListener, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        ImageUtils.releaseBackground(iv_empty);
        if (mNewsAdapter != null) {
            mNewsAdapter.releaseImageView();
        }
    }

    @Override
    public void initView() {
        // The cast requires the host to be MainActivity, whose mInfo, getMallCheck and
        // getMallToken the other methods use.
        activity = (MainActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview  = (XRecyclerView) view.findViewById(R.id.xrv_news);
        listview.setLayoutManager(layoutManager);     //添加滚动竖向排列
        convenientBanner = new ConvenientBanner(getActivity());
        int banner_height = (int) activity.getResources().getDimension(R.dimen.banner_height);
        convenientBanner.setLayoutParams(banner_height);

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        TextView tv_empty_hint = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        iv_empty = (ImageView) llEmpty.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.drawable.bg_fans_empty);
        tv_empty_hint.setText("很抱歉，没有新闻");
        listview.setEmptyView(llEmpty);    //空状态

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setRemoveDuration(100);     //删除动画
        listview.setItemAnimator(defaultItemAnimator);

        View rl_news = view.findViewById(R.id.rl_news);
        // The adapter gets the current newsList reference; since getNewsList can replace that
        // reference, later updates re-pass the list through setSourceData.
        mNewsAdapter = new NewsRAdapter(getActivity(), newsList, true, true, true, true, rl_news, loadsize, 1);
        listview.setAdapter(mNewsAdapter);

        tv_tips = (TipTextView) view.findViewById(R.id.tv_tips);
        // Drawable alpha runs from 0 to 255, so 76 gives a background at roughly 30% opacity.
        tv_tips.getBackground().setAlpha(76);

        iv_mall = (ImageView) view.findViewById(R.id.iv_mall_menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
        // Only a refresh event with index 0 starts a pull-down refresh of this list; other indexes
        // are ignored.
        if (event.getIndex() == 0) {
            listview.refreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        //登录成功的回调刷新数据
        newsList.clear();
        // The list is emptied first, so the reload under the newly logged-in member id does not
        // mix with the previous member's items.
        getNewsList();
    }

    @Override
    public void setListener() {
        // Must run after initView, because tv_tips, iv_mall, convenientBanner and listview are all
        // set up there.
        EventBus.getDefault().register(this);
        tv_tips.setOnClickListener(this);

        iv_mall.setOnClickListener(this);

        convenientBanner.setOnItemClickListener(this);

        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // A pull-down on a new day, or with no usable cache, is sent with first=1, and the
                // list is cleared before the new items go in.
                getRefreshData(isNewDate());
                // The mall entry's visibility is checked again on every refresh and every
                // load-more.
                mallCheck();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                getLoadMoreData();
                mallCheck();
            }
        });

        listview.setOnScrolledListener(new XRecyclerView.OnScrolledListener() {
            @Override
            public void onScrollUp() {
                // Scroll direction is broadcast as a plain string for other subscribers to react
                // to.
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrollup"));
            }

            @Override
            public void onScrollDown() {
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrolldown"));
            }
        });
    }

    @Override
    public void getData() {
    }

    /**
     * Example: a stored count of 3 gives 4 on an ordinary visit, and 0 when isNewDate is true,
     * which restarts the count each day.
     */
    private int getVisitNum(boolean isNewDate) {
        int count;
        String memberId = activity.mInfo.getId();
        // A member id of "0" falls back to the device id, so counters and caches are still kept
        // per device.
        if (memberId.equals("0")) {
            memberId = ConstantValues.imei;
        }
        count = InfoConfig.getNewsCount(activity, memberId);
        if (isNewDate) {
            count = 0;
        } else {
            count++;
        }
        visit_num = count;
        return count;
    }

    private void putVisitNum() {
        String memberId = activity.mInfo.getId();
        if (memberId.equals("0")) {
            memberId = ConstantValues.imei;
        }
        InfoConfig.putNewsCount(activity, memberId, visit_num);
    }

    private void getRefreshData(final boolean isNewDate) {
        int count = getVisitNum(isNewDate);

        // The request is built with the refresh flag and the current list size; the rest of the
        // parameters are added after it.
        RequestParams params = ApiClient.setSecDataToParams(isRefresh, newsList.size());
        params.put("memberid", activity.mInfo.getId());
        params.put("first", isNewDate ? "1" : "0");
        params.put("visit_num", count);
        params.put("did", ConstantValues.imei);

        String url = "http://search.app.newsapp.example/ugc/getList";

        ApiClient.getClientInstance().post(context, url, params,
                new BaseHttpResponseHandler(context, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // loadComplete runs on both success and failure, so the list's loading
                        // indicator always stops.
                        listview.loadComplete();
                        parseResultData(true, responseString, isNewDate);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        listview.loadComplete();
                    }
                });
    }

    private void getLoadMoreData() {
        // A load-more also counts as a visit, so the counter goes up and is never reset here.
        int count = getVisitNum(false);

        RequestParams params = ApiClient.setSecDataToParams(isRefresh, newsList.size());
        params.put("memberid", activity.mInfo.getId());
        params.put("first", "0");
        params.put("visit_num", count);
        params.put("did", ConstantValues.imei);

        String url = "http://search.app.newsapp.example/ugc/getListDown";

        ApiClient.getClientInstance().post(context, url, params,
                new BaseHttpResponseHandler(context, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        listview.loadComplete();
                        // A load-more response is always parsed as an append and never clears the
                        // list.
                        parseResultData(false, responseString, false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        listview.loadComplete();
                    }
                });
    }

    /**
     * True when there is no stored time (-1), the stored time is not today, or no JSON is cached
     * under that timestamp.
     */
    private boolean isNewDate() {
        String memberId = activity.mInfo.getId();
        if (memberId.equals("0")) {
            memberId = ConstantValues.imei;
        }
        long spTime = InfoConfig.getNewsTime(context, memberId);
        // Cached news is keyed by the timestamp string, so the list can only be found through the
        // time saved with it.
        String spJson = InfoConfig.getNewsJson(context, String.valueOf(spTime));
        if (spTime == -1 || !DateUtils.isToday(spTime) || TextUtils.isEmpty(spJson)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void initData() {
        mallCheck();
        getNewsList();
    }

    /**
     * 获取新闻列表
     */
    private void getNewsList() {
        // Goes back to the top before the list is rebuilt from the cache or reloaded from the
        // network.
        listview.scrollToPosition(0);
        if (!isNewDate()) {
            String memberId = activity.mInfo.getId();
            if (memberId.equals("0")) {
                memberId = ConstantValues.imei;
            }
            long spTime = InfoConfig.getNewsTime(context, memberId);
            String spJson = InfoConfig.getNewsJson(context, String.valueOf(spTime));
            // 缓存数据存在，则解析
            newsList = GsonUtils.jsonToBean(spJson, new TypeToken<LinkedList<ItemNews>>() {
            });
            mNewsAdapter.setSourceData(listview.getHeaderViewsCount(), newsList);
            // 解析轮播图数据
            String bannerJson = InfoConfig.getHomeJson(context, "banner");
            JsonNews mJsonResponse = GsonUtils.jsonToBean(bannerJson, JsonNews.class);
            if(mJsonResponse != null) {
                JsonNews.Data response = mJsonResponse.data;
                if (response != null) {
                    bannerlist = response.focus;
                    initBanner();
                }
            }
        } else {
            isRefresh = true;
            // With no usable cache for today, the first load is a pull-down request that marks the
            // day as new.
            getRefreshData(true);
        }
    }


    public void mallCheck() {
        activity.getMallCheck(10001, new IMallIsOpen() {
            @Override
            public void mallIsOpen(int checkType, int isOpen) {
                //页面显示商城入口标志
                if (checkType == 10001 && isOpen == 1) {
                    iv_mall.setVisibility(View.VISIBLE);
                    iv_mall.setImageResource(R.drawable.ic_mall);
                } else if (checkType == 10001 && isOpen == 0) {
                    iv_mall.setVisibility(View.GONE);
                }
            }
        });
    }

    public void mallUrl() {
        // Once a URL is received, the mall web page opens with that URL as the "URL" extra.
        activity.getMallToken(10001, 1, new IMallURL() {
            @Override
            public void mallUrl(int getType, String URL) {
                Intent intent = new Intent();
                intent.putExtra("URL", URL);
                activity.openActivity(MallWebActivity.class, intent);
            }
        });
    }

    /**
     * 数据解析和展示
     *
     * @param isNewDate    是否首次刷新获取最新数据
     */
    private void parseResultData(boolean isRefresh, String responseData, boolean isNewDate) {
        // Keeps the field in step with the kind of response now being parsed.
        this.isRefresh = isRefresh;

        if(!TextUtils.isEmpty(responseData)) {
            JsonNews mJsonNews = GsonUtils.jsonToBean(responseData, JsonNews.class);
            if (mJsonNews != null) {
                if (isRefresh) {   //下拉数据
                    // A missing data object or list counts as zero new items, which selects the
                    // "no updates" tip.
                    loadsize = (mJsonNews.data != null && mJsonNews.data.list != null) ? mJsonNews.data.list.size() : 0;
                    // The tip appears one second after parsing, with a count message when loadsize
                    // is above zero and a "no updates" message otherwise.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadsize > 0) {
                                tv_tips.setText("小粉为您推荐了" + loadsize + "条新内容");
                                tv_tips.showTips();
                            } else {
                                tv_tips.setText("暂时没有更新了，一会再来吧");
                                tv_tips.showTips();
                            }
                        }
                    }, 1000);

                    JsonNews.Data dataResponse = mJsonNews.data;
                    if (null != dataResponse) {
                        // The banner is replaced even when the news list is empty; a null or empty
                        // focus list removes the banner header in initBanner.
                        bannerlist = dataResponse.focus;
                        initBanner();
                        List<ItemNews> list = dataResponse.list;
                        if (null != list && list.size() > 0) {
                            // 新日期时清空本地数据，否则插入到列表前面
                            if (isNewDate) {
                                newsList.clear();
                            }
                            // The marker goes in only when older items remain, so it ends up
                            // between the new items and those already seen.
                            if (newsList.size() > 0) {
                                // 先重置删除标志，只在本次更新中才显示"已更新至此"标志
                                removeRecordView();
                                addRecordView();
                            }
                            // Walking backwards while adding to the front keeps server order: for
                            // A,B,C it adds C, then B, then A, giving A,B,C,...
                            for (int i = list.size() - 1; i >= 0; i--) {
                                newsList.addFirst(list.get(i));
                            }
                            // The full response text is saved as the banner cache, which
                            // getNewsList later reads for its focus list.
                            saveSpData(newsList, responseData, isRefresh);
                        }
                    }
                } else {           //上拉加载
                    JsonNews.Data dataResponse = mJsonNews.data;
                    if (dataResponse != null) {
                        List<ItemNews> list = dataResponse.list;
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                newsList.addLast(list.get(i));
                            }
                            // An empty banner string is passed, but with isRefresh false
                            // saveSpData leaves the banner cache unchanged.
                            saveSpData(newsList, "", isRefresh);
                        } else {
                            Logger.e("上拉获取历史数据为null");
                        }
                    }
                }
                // The adapter is refreshed for every parsed response, including ones that added
                // nothing.
                mNewsAdapter.setSourceData(listview.getHeaderViewsCount(), newsList);
            } else {
                Logger.e("mJsonNews is null");
                DialogUtil.getInstance().makeToast(context, R.string.fans_server_error);
            }
        } else {
            Logger.e("responseData is null");
            DialogUtil.getInstance().makeToast(context, R.string.fans_server_error);
        }
    }

    //新数据最后添加 '已为你更新至此' 标签
    private void addRecordView() {
        List<String> images = new ArrayList<>();
        Member member = new Member("", "", "");
        // Placeholder item built with "-2" among its fields; removeRecordView drops items whose
        // type id is -2.
        ItemNews itemNews = new ItemNews(0, "", "", "-2", "", "", images, "", "", "", "", "", "", "", "", "", "", "","",member);
        // It goes to the front before the new items are prepended, so it sits directly after them.
        newsList.addFirst(itemNews);
    }

    //列表删除已经看过的 '已为你更新至此' 标签
    private void removeRecordView() {
        // Drops the marker left by an earlier refresh, so only the latest update boundary is
        // marked.
        for (int i = 0; i < newsList.size(); i++) {
            if (newsList.get(i).getType_id() == -2) {
                newsList.remove(i);
            }
        }
    }

    /**
     * 缓存新闻数据和轮播图到本地
     */
    private void saveSpData(LinkedList<ItemNews> newsList, String Banner, boolean isRefresh) {
        LinkedList<ItemNews> tempList = new LinkedList<>();

        long currentTime = System.currentTimeMillis();
        String memberId = activity.mInfo.getId();
        if (memberId.equals("0")) {
            memberId = ConstantValues.imei;
        }
        // The new timestamp becomes both the "last update" time and the key for the news JSON
        // saved below, so isNewDate finds them together.
        InfoConfig.putNewsTime(context, memberId, currentTime);     //保存新闻更新时间

        if (null != newsList && newsList.size() > 0) {
            // Example: with 130 items only the first 100, the newest, are cached; with 40 the
            // whole list is saved.
            if (newsList.size() > MAX) {     //新闻存储最多MAX条
                for (int i = 0; i < MAX; i++) {
                    tempList.addLast(newsList.get(i));
                }
            } else {
                // For MAX items or fewer the list itself is serialized, with no copy made.
                tempList = newsList;
            }
            InfoConfig.putNewsJson(context, String.valueOf(currentTime), GsonUtils.toJson(tempList));     //保存新闻数据
        }

        // Only pull-down results write the banner cache; pull-up calls would otherwise overwrite
        // it with an empty string.
        if (isRefresh) {    //首次刷新结果
            InfoConfig.putHomeJson(context, "banner", Banner);  //保存轮播图
        }

        // The visit count from getVisitNum is saved only here, after a successful parse with
        // items.
        putVisitNum();
    }

    /**
     * 初始化ConvenientBanner轮播图
     */
    private void initBanner() {
        // Each focus item becomes a page made from its focus image and title.
        if (null != bannerlist && !bannerlist.isEmpty()) {   //首页刷新有返回轮播图数据
            List<BannerData> bannerDatas = new ArrayList<>();
            for (ItemNews banneritem : bannerlist) {
                BannerData bannerData  = new BannerData();
                bannerData.url         = banneritem.focusimage;
                bannerData.title       = banneritem.title;
                bannerDatas.add(bannerData);
            }
            convenientBanner.setPages(bannerDatas);               // 设置轮播图滚动
            // The banner is added as a header only while the list has at most one header view;
            // otherwise only its pages are replaced.
            if (1 >= listview.getHeaderViewsCount()) {
                listview.addHeaderView(convenientBanner);
            }
        } else {                                  //首页刷新没有返回轮播图数据
            // With no focus items the banner header is taken away.
            listview.removeHeaderView(convenientBanner);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 自动播放 and 每 3 秒切换一张
        if (null != convenientBanner) {
            // Turning starts again on each resume and stops in onPause, so the banner only rotates
            // while the fragment is showing.
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != convenientBanner) {
            convenientBanner.stopTurning();     //停止滚动
        }
    }

    private String liveId;
    //聚焦图片点击播放
    @Override
    public void onItemClick(int position) {
        // The position indexes bannerlist as it was when the banner pages were last set.
        ItemNews itemNews = bannerlist.get(position);
        if (null != itemNews) {
            // Kept in a field because mHandler later reads it to record the payment.
            liveId = itemNews.linkid;
            // A paid item with no recorded payment starts payment with mHandler; otherwise the
            // item opens by its type and link id.
            if (itemNews.getIspay() == 1 && !InfoConfig.isPay(context, liveId)) {
                pay(mHandler);
            } else {
                ItemOpenContext itemOpenContext = new ItemOpenContext();
                itemOpenContext.intentByPushType(context, itemNews.getType(),itemNews.linkid, new Intent(),0);
            }
        }
    }

    @Override
    public void onClick() {
        // Removes the recordView header, then reloads through initData.
        listview.removeHeaderView(recordView);
        initData();
    }


    /**
     * Message 2 carries a payment result string; its status picks the success, pending or failure
     * toast.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        DialogUtil.getInstance().makeToast(context, "支付成功");
                        // The payment for the clicked carousel item is recorded under its link id.
                        InfoConfig.putLivePay(context,liveId);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            DialogUtil.getInstance().makeToast(context, "支付确认中...");

                        } else {
                            // 其他值判断为支付失败
                            DialogUtil.getInstance().makeToast(context, "支付失败");
                        }
                    }
                }
                default:
                    break;
            }
        }
    };
}
