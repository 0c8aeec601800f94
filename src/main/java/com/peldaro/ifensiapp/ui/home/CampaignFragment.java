/*
 * Campaign tab of the home screen: a paged campaign list with a banner carousel of featured
 * campaigns as a list header. initData first shows JSON cached from the last successful refresh,
 * then requests the list. Refresh and load-more set isRefresh and call getList, whose response
 * goes through parseResult. On a refresh, parseResult rebuilds the banner, updates the cache and
 * resets paging; on load-more, it advances the page. The fragment registers with EventBus in
 * setListener and unregisters in onDestroy. It asks the hosting activity whether to show the shop
 * icon, and a tap on that icon opens MallWebActivity with a URL the activity supplies.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.BannerData;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CampaignAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CampaignData;
import com.peldaro.ifensiapp.bean.ClubEventList;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xrecyclerview.XRecyclerView;

public class CampaignFragment extends IFBaseVFragment implements OnItemClickListener {

    /**
     * The fragment must be hosted by MainActivity, because initView casts to it and the shop calls
     * go through it.
     */
    private MainActivity activity;
    private XRecyclerView mListView;
    private CampaignAdapter mAdapter;
    private boolean isRefresh = true, isFirst = true;
    /**
     * List handed to the adapter; parseResult changes it in place and passes it back through
     * resetData.
     */
    private List<CampaignData> mSource = new ArrayList<CampaignData>();
    /**
     * Replaced on each successful refresh; onItemClick indexes it with the carousel position.
     */
    private List<CampaignData> bannerlist = new ArrayList<CampaignData>();
    private ImageView iv_empty;
    /**
     * Page number sent by the next load-more, e.g. a refresh sends 0 and sets this to 1, then
     * load-mores send 1 and 2 and leave it at 3.
     */
    private int page = 1;
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

    private ConvenientBanner convenientBanner;//顶部广告栏控件

    private ImageView ivDot;
    private ImageView iv_mall;

    @Override
    public void initView() {
        activity = ((MainActivity) getActivity());
        // Looked up in the activity's layout, not the fragment's view.
        ivDot = (ImageView) activity.findViewById(R.id.iv_campaign_dot);
        convenientBanner = new ConvenientBanner<CampaignData>(activity);

        int bannerH = (int) activity.getResources().getDimension(R.dimen.campaign_banner_height);

        convenientBanner.setLayoutParams(bannerH);

        mListView = (XRecyclerView) view.findViewById(R.id.xrv_campaign);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(layoutManager);

        LinearLayout ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        iv_empty = (ImageView) ll_empty.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.drawable.bg_fans_empty);
        TextView tv_empty = (TextView) ll_empty.findViewById(R.id.tv_empty_hint);
        tv_empty.setText(R.string.fans_act_empty);

        // Hands the empty-state layout to the list, with the image and hint set just above.
        mListView.setEmptyView(ll_empty);

        mAdapter = new CampaignAdapter(context, mSource, -1);
        mListView.setAdapter(mAdapter);


        iv_mall = (ImageView) view.findViewById(R.id.iv_mall_menu);
    }

    @Override
    public void setListener() {
        // Paired with the unregister in onDestroy; onEventMainThread only receives events while
        // registered.
        EventBus.getDefault().register(this);
        convenientBanner.setOnItemClickListener(this);
        iv_mall.setOnClickListener(this);
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A manual refresh clears the activity's campaign indicator dot.
                ivDot.setVisibility(View.GONE);
                isRefresh = true;
                // The shop icon's visibility is re-checked on every refresh and load-more, not
                // only at start.
                mallCheck();
                getList();
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                mallCheck();
                getList();
            }
        });

        mListView.setOnScrolledListener(new XRecyclerView.OnScrolledListener() {
            @Override
            public void onScrollUp() {
                // Scroll direction is broadcast so other subscribers can react to this list's
                // scrolling.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
        // Only a refresh request for tab index 1 is acted on; other indexes are ignored.
        if (event.getIndex() == 1) {
            mListView.refreshing();
        }
    }

    @Override
    public void initData() {
        mallCheck();

        // The cached JSON is parsed with isRefresh still true, so the banner and list show before
        // the network reply arrives.
        String result = InfoConfig.getHomeJson(context, "campaign");
        if (!TextUtils.isEmpty(result)) {
            parseResult(result);
        }
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ImageUtils.releaseBackground(iv_empty);
    }

    /**
     * 活动列表
     */
    private void getList() {
        HashMap<String, Object> params = ApiClient.getNewParamsMap();
        if (isRefresh) {
            params.put("page", 0);
        } else {
            params.put("page", page);
        }

        // The request is sent with the parameters built from the map above.
        final RequestParams rp = ApiClient.getNativeRsaParams(context, params);
        ApiClient.getClientInstance().post("http://joker.app.portal.example/superactivity/activity_list/", rp, new BaseHttpResponseHandler(context, "http://joker.app.portal.example/superactivity/activity_list/", rp) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The full URL is rebuilt only for logging.
                String postUrl = "http://joker.app.portal.example/superactivity/activity_list/" + ApiClient.getPostUrl(rp, this);
                Logger.i("postUrl = " + postUrl);
                mListView.loadComplete();
                parseResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On failure only the loading indicator is stopped; page and list keep their
                // state.
                mListView.loadComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_campaign;
    }

    private void parseResult(String result) {
        // parseResult serves both the cached JSON and live responses, and it does nothing when the
        // JSON cannot be parsed.
        ClubEventList mResult = GsonUtils.jsonToBean(result, ClubEventList.class);
        if (mResult != null) {
            // A result of 1 marks success; otherwise the server's errmsg is shown as a toast.
            if (mResult.result == 1) {
                if (isRefresh) {
                    bannerlist = mResult.focus;
                    initBanner();
                    // Only successful refresh responses are cached, which is why initData can
                    // reuse the cache.
                    InfoConfig.putHomeJson(context, "campaign", result);
                    mSource.clear();
                    // Reset so the next load-more requests page 1, following the page 0 that a
                    // refresh sends.
                    page = 1;
                } else {
                    page++;
                }
                mSource.addAll(mResult.data);
            } else {
                DialogUtil.getInstance().makeToast(context, mResult.errmsg);
            }
            // Called after errors too, so the adapter always gets the current list.
            mAdapter.resetData(mSource);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (convenientBanner != null) {
            // Auto-paging starts each time the fragment resumes and is stopped in onPause.
            convenientBanner.startTurning(3000);
        }
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    private void initBanner(){
        // With no featured items, the banner header is taken off the list instead of being shown
        // empty.
        if (bannerlist == null || bannerlist.isEmpty()) {
            mListView.removeHeaderView(convenientBanner);
            return;
        }
        List<BannerData> banners = new ArrayList<>();
        for (CampaignData bd : bannerlist) {
            BannerData data = new BannerData();
            data.url = bd.focusimage;
            data.title = bd.title;

            banners.add(data);
        }
        convenientBanner.setPages(banners);
        // Guards against adding the banner a second time when later refreshes rebuild it.
        if(mListView.getHeaderViewsCount() <= 1){
            mListView.addHeaderView(convenientBanner);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Carousel positions match bannerlist indexes because initBanner builds one page per item
        // in the same order.
        CampaignData itemNews = bannerlist.get(position);
        if (itemNews != null) {
            // Opens whatever screen the item's focus type and link id select.
            new ItemOpenContext().intentByPushType(context, itemNews.getFocustype(), itemNews.linkid, new Intent(), 0);
        }
    }

    private void mallCheck() {
        activity.getMallCheck(10002, new IMallIsOpen() {
            @Override
            public void mallIsOpen(int type, int canOpenShop) {
                // A canOpenShop of 1 shows the icon and 0 hides it; any other value leaves the
                // visibility unchanged.
                if (type == 10002 && canOpenShop == 1) {
                    iv_mall.setVisibility(View.VISIBLE);
                    iv_mall.setImageResource(R.drawable.ic_mall);
                } else if (type == 10002 && canOpenShop == 0) {
                    iv_mall.setVisibility(View.GONE);
                }
            }
        });
    }

    public void mallUrl() {
        activity.getMallToken(10002, 1, new IMallURL() {
            @Override
            public void mallUrl(int type, String mallUrl) {
                Intent mI = new Intent();
                // The shop page reads its address from the "URL" extra.
                mI.putExtra("URL", mallUrl);
                activity.openActivity(MallWebActivity.class, mI);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The shop icon is the only view routed here, through the listener set in setListener.
            case R.id.iv_mall_menu:
                mallUrl();
                break;
        }

    }
}
