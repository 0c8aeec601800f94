/*
 * Discover screen: a list of authors sits above a paged list of articles, and both are fetched by
 * POST on load and on pull-to-refresh. initData resets the page to 0 and starts both requests
 * together. Each request sets its own busy flag and clears it in both callbacks, and
 * dismissLoadingStatus hides the loading page only when both flags are down. A page-0 response
 * replaces the article list, later pages append, and curPage advances only on a successful
 * response. Follow, login, logout and environment events call setLoadedData(false), keyword events
 * refresh the search hint, and like events patch a single article in place.
 */
package com.peldaro.ifensiapp.ui.home;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.AuthorAdapter;
import com.peldaro.ifensiapp.adapter.NewsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonAuthor;
import com.peldaro.ifensiapp.bean.JsonDiscover;
import com.peldaro.ifensiapp.bean.JsonNewsItem;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.WrapContentLinearLayoutManager;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.search.SearchActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ================================================
 * 描    述：发现
 * ================================================
 */
public class DiscoverFragment extends IFBaseVFragment {

    private RelativeLayout rlSearch;
    private RecyclerView rvDiscoverAuthor;
    private SmartRefreshLayout srlDiscoverNews;
    private RecyclerView rvDiscoverNews;

    /**
     * 关注数据
     */
    private List<JsonAuthor> jsonAuthors = new ArrayList<>();

    /**
     * 是否是我的关注
     */
    private boolean isSubUser;

    /**
     * Shared with newsAdapter, so every change here must be followed by the matching notify call;
     * the like handler casts the entries it finds to JsonNewsItem.
     */
    private List<Object> jsonNewsItems = new ArrayList<>();
    private AuthorAdapter authorAdapter;
    private NewsAdapter newsAdapter;
    /**
     * Page number for the next article request; when it is 0, the next response replaces the list
     * instead of appending.
     */
    private int curPage;
    private MainActivity mainActivity;
    private TextView tv_search;
    /**
     * Busy flags for the two requests, read together by dismissLoadingStatus.
     */
    private boolean isRequestList;
    private boolean isRequestUser;

    public static DiscoverFragment newInstance() {

        return new DiscoverFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initView() {
        mainActivity = (MainActivity) getActivity();
        // The loading state is shown on the rl_discover_news area until both requests have
        // finished.
        statusLayoutManager.init(view, R.id.rl_discover_news).showOrHideLoading(true);
        findViewId();
        initLayout();
    }


    @Override
    public void initData() {
        // Starting again from page 0 makes the next article response clear the list.
        curPage = 0;
        getDataInfo();
    }

    private void getDataInfo() {
        getDiscoverUser();
        getDiscoverArticleList();
    }

    /**
     * 获取文章列表
     */
    private void getDiscoverArticleList() {
        // The flag is raised before sending, so a user request that finishes first cannot hide the
        // loading page early.
        isRequestList = true;
        Map<String, String> map = ApiClient.getNewParamsMap();
        map.put("page", String.valueOf(curPage));
        // The page parameter is added before the map goes through ApiClient.getRsaEncryption, and
        // the returned map is what gets posted and handed to the callback.
        final Map<String, String> params = ApiClient.getRsaEncryption(map);

        final String url = UrlClass.newInstance().discoverArticleList();

        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(context, url, params) {

            @Override
            public void onFailure(int code, String error_msg, Exception e, int requestCode) {
                // Stops the refresh indicator, passing whether this was a first-page request.
                finishRefresh(srlDiscoverNews, curPage == 0);
                isRequestList = false;
                dismissLoadingStatus();
            }

            @Override
            public void onSuccess(int code, String response, int requestCode) {
                // The flag is cleared before dismissLoadingStatus so that its check sees this
                // request as finished.
                isRequestList = false;
                dismissLoadingStatus();
                finishRefresh(srlDiscoverNews, curPage == 0);

                TBaseBean<JsonDiscover> baseBean = GsonUtils.jsonToBean(response, new TypeToken<TBaseBean<JsonDiscover>>() {
                });
                // Trace: with 20 items on a later page, 10 new items give an insert at (20, 10);
                // on page 0 the 20 old items are first reported as removed from 0, then the new
                // ones are inserted from 0.
                int positionStart = jsonNewsItems.size();
                // This happens before the response is checked, so a failed or unparsable
                // first-page response leaves the list empty.
                if (curPage == 0){
                    newsAdapter.notifyItemRangeRemoved(0, positionStart);
                    jsonNewsItems.clear();
                    positionStart = 0;
                }

                if (baseBean != null && baseBean.isSuccess()) {
                    // The page advances before the null-data check, so an empty data payload still
                    // moves to the next page.
                    curPage++;

                    JsonDiscover data = baseBean.data;
                    // Returning here skips the insert notification; nothing was added, so the
                    // adapter stays in step.
                    if (data == null)
                        return;
                    jsonNewsItems.addAll(data.list);
                }

                // After an unsuccessful response this inserts a range of length 0.
                newsAdapter.notifyItemRangeInserted(positionStart, jsonNewsItems.size() - positionStart);

            }
        });
    }

    /**
     * 获取发现关注数据
     */
    private void getDiscoverUser(){
        isRequestUser = true;
        // This request has no page parameter; the author list is fetched whole on each load.
        final Map<String, String> params = ApiClient.getRsaEncryption(ApiClient.getNewParamsMap());
        final String url = UrlClass.newInstance().discoverUser();
        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(context, url, params) {
            @Override
            public void onFailure(int code, String error_msg, Exception e, int requestCode) {
                isRequestUser = false;
                dismissLoadingStatus();
            }

            @Override
            public void onSuccess(int code, String response, int requestCode) {
                isRequestUser = false;
                dismissLoadingStatus();
                TBaseBean<JsonDiscover> baseBean = GsonUtils.jsonToBean(response, new TypeToken<TBaseBean<JsonDiscover>>() {
                });
                if (baseBean == null || !baseBean.isSuccess())
                    return;

                JsonDiscover data = baseBean.data;
                if (data == null)
                    return;

                // A positive flag selects the horizontal layout for followed authors; otherwise
                // the recommended layout, a vertical list, is used.
                isSubUser = data.getIsSubUser() > 0;
                // The layout manager is set before the new adapter, so the first layout of the
                // authors uses the chosen orientation.
                initLayoutManager(isSubUser);
                setAuthorAdapter(data.users);
            }
        });
    }

    private void initLayout() {
        WrapContentLinearLayoutManager wLayoutManager = new WrapContentLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // canScrollVertically returns false, so this RecyclerView never scrolls vertically by
        // itself.
        rvDiscoverNews.setLayoutManager(wLayoutManager);
        // The adapter holds the same jsonNewsItems list that the callbacks change.
        newsAdapter = new NewsAdapter(context, jsonNewsItems, 5);
        rvDiscoverNews.setAdapter(newsAdapter);

        //初始化搜索框
        setSearchHint(tv_search, CommonRequest.getInstance().keyWordDatas);
    }

    /**
     * 判断是否是我的关注，false 推荐 布局
     * @param follow
     */
    private void initLayoutManager(boolean follow) {
        WrapContentLinearLayoutManager layoutManager;
        // In the followed case the authors lie in a horizontal row; in the recommended case they
        // lie in a vertical list that does not scroll by itself.
        if (follow){
            layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }else {
            layoutManager = new WrapContentLinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        rvDiscoverAuthor.setLayoutManager(layoutManager);
    }

    private void dismissLoadingStatus() {
        // The loading page stays up while either request is still running.
        if (isRequestList || isRequestUser)
            return;

        //都停止加载时关闭加载页
        statusLayoutManager.showOrHideLoading(false);
    }

    private void setAuthorAdapter(List<JsonAuthor> datas) {
        // This clears the old list object before the field is pointed at the new one.
        if (jsonAuthors != null)
            jsonAuthors.clear();
        jsonAuthors = datas;
        // With more than 8 followed authors, an extra JsonAuthor(true) entry is added to the end
        // of the received list itself; for example, 9 authors become 10 entries.
        if (isSubUser && datas != null && datas.size() > 8)
            jsonAuthors.add(new JsonAuthor(true));

        // A new adapter is built on every user response rather than the old one being notified.
        authorAdapter = new AuthorAdapter(context, jsonAuthors, isSubUser);
        rvDiscoverAuthor.setAdapter(authorAdapter);
    }

    private void findViewId() {
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        rvDiscoverAuthor = (RecyclerView) view.findViewById(R.id.rv_discover_author);
        srlDiscoverNews = (SmartRefreshLayout) view.findViewById(R.id.srl_discover_news);
        rvDiscoverNews = (RecyclerView) view.findViewById(R.id.rv_discover_news);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setListener() {
        // EventBus throws if an object is registered twice, so the check lets setListener run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        //搜索监听
        rlSearch.setOnClickListener(this);

        //刷新加载监听
        srlDiscoverNews.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for curPage as it stands, which is the page after the last
                // successful one.
                getDiscoverArticleList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads both the authors and page 0 of the articles.
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_search) {
            //搜索
            mainActivity.openActivity(SearchActivity.class, null);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFFollowEvent event) {
        Logger.i("DiscoverFragment 接收IFFollowEvent");
        //关注事件，刷新关注数据
        setLoadedData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        Logger.i("DiscoverFragment 接收IFLoginEvent");
        //登录，重新加载
        setLoadedData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLogoutEvent event) {
        Logger.i("DiscoverFragment 接收IFLogoutEvent");
        //登出，重新加载为未登录状态
        setLoadedData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFSearchKeyWordsEvent event) {
        setSearchHint(tv_search, event.getKeyWordData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFIdeChangeEvent event) {
        Logger.i("DiscoverFragment 接收IFIdeChangeEvent");
        //IDE环境变更，重新加载数据
        setLoadedData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFDigEvent event) {
        Logger.i("DiscoverFragment 接收IFDigEvent");
        CommonResult commonResult = event.commonResult;
        JsonNewsItem item = new JsonNewsItem(commonResult.articleId, commonResult.manhuaId);
        // Finds the entry equal to a probe built from the article and manhua ids;
        // JsonNewsItem.equals decides what counts as equal.
        int position = this.jsonNewsItems.indexOf(item);
        Logger.i("DiscoverFragment refreshItemDigCount === " + position + "  articleId   " + commonResult.articleId +
                "  manhuaId  " + commonResult.manhuaId);
        if (position == -1)
            return;

        JsonNewsItem jsonNewsItem = (JsonNewsItem) this.jsonNewsItems.get(position);
        jsonNewsItem.isHeart = commonResult.isHeart;
        jsonNewsItem.heartCount = commonResult.heartCount;
        this.jsonNewsItems.set(position, jsonNewsItem);
        // Passing the item as a payload lets the adapter rebind only the changed fields of that
        // row.
        this.newsAdapter.notifyItemChanged(position, jsonNewsItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in setListener.
        EventBus.getDefault().unregister(this);
    }
}
