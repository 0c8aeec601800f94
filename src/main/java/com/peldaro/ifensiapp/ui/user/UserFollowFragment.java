/*
 * Shows a paged list of user accounts (fans or followed users) loaded by POST from a URL passed in
 * through fragment arguments. newInstance packs the URL, extra request params, list source and
 * empty hint into a Bundle, and initView unpacks them before it binds the views and the adapter.
 * setListener connects pull-to-refresh to refreshData and load-more to getData. getData merges the
 * params with the current page, encrypts them and posts them; on success it replaces the list for
 * page 0 or appends to it otherwise, then advances the page. Follow events from the EventBus
 * update a matching row's follow state, but only in the fan list (userFrom 0).
 */
package com.peldaro.ifensiapp.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.UserFollowAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.JsonAuthor;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 粉丝或关注页面
 */
public class UserFollowFragment extends IFBaseFragment {

    private RecyclerView rvFollow;
    private SmartRefreshLayout srlFollow;
    private List<JsonAuthor> authors = new ArrayList<>();
    private IFBaseRecyclerAdapter authorAdapter;

    /**
     * Zero-based page index sent as "page". refreshData resets it to 0, and only onSuccess
     * advances it, so after a failed request the next load asks for the same page again.
     */
    private int curPage;

    //用户来源【 0粉丝 1关注】,默认关注
    private int userFrom;

    // 1、暂无关注时提示  2、暂无新闻时提示
    private String emptyText;

    //用户页面的参数
    private HashMap<String, String> mapParams;

    private String url;

    /**
     * Each value is stored under a fixed key that getArgumentsData reads back. mapParams goes in
     * as a Serializable, which HashMap is.
     */
    public static UserFollowFragment newInstance(String url, HashMap<String, String> mapParams, int userFrom, String emptyText) {

        UserFollowFragment fragment = new UserFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_from", userFrom);
        bundle.putString("news_empty_hint", emptyText);
        bundle.putString("news_request_url", url);
        bundle.putSerializable("news_request_params", mapParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {

        getArgumentsData();
        findViewID();
        initLayout();

        // Runs after the views and adapter exist; the loading indicator stays up until the first
        // response hides it.
        statusLayoutManager.init(view,R.id.rl_follow).showOrHideLoading(true);
    }

    private void getArgumentsData() {

        Bundle bundle = getArguments();
        // Falls back to 1, the follow list, when the key is absent.
        userFrom = bundle.getInt("user_from", 1);
        url = bundle.getString("news_request_url");
        emptyText = bundle.getString("news_empty_hint");
        // May be null, because newInstance accepts a null map; getData checks for that.
        mapParams = (HashMap<String, String>) bundle.getSerializable("news_request_params");
    }

    private void findViewID() {

        srlFollow = view.findViewById(R.id.srl_follow);
        rvFollow = view.findViewById(R.id.rv_follow);
    }

    private void initLayout() {

        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvFollow.setLayoutManager(manager);
        ((SimpleItemAnimator) rvFollow.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull-to-refresh is enabled only for the follow list (userFrom 1); other sources load
        // only through load-more.
        srlFollow.setEnableRefresh(userFrom == 1);

        authorAdapter = new UserFollowAdapter(context, authors, this, userFrom);
        rvFollow.setAdapter(authorAdapter);
    }

    @Override
    public void setListener() {

        // Paired with unregister in onDestroy, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().register(this);

        srlFollow.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // curPage already points at the next page after the last successful load.
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });

        // position indexes authors directly, so adapter positions must match list order.
        authorAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击进入该用户主页
                ItemOpenContext.getInstance().intentToUserPage(context, authors.get(position).unique_id);
            }
        });
    }

    /**
     * With curPage at 0, the next successful response clears the list before it adds the new
     * items.
     */
    public void refreshData() {
        curPage = 0;
        getData();
    }

    @Override
    public void getData() {

        // Base params come first. Entries from mapParams can overwrite them, and "page" is written
        // last in both branches, so it always reflects curPage (for example, curPage 2 sends "2").
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();

        if (mapParams != null && !mapParams.isEmpty()) {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
            paramsMap.put("page", String.valueOf(curPage));
        } else {
            paramsMap.put("page", String.valueOf(curPage));
        }

        // The same encrypted map goes to both the request and the callback.
        final Map params = ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(context, url, params) {
            @Override
            public void onSuccess(int taskId, String resp, int id) {

                statusLayoutManager.showOrHideLoading(false);
                // curPage == 0 tells finishRefresh whether this response answers a refresh or a
                // load-more.
                finishRefresh(srlFollow, curPage == 0);

                TBaseBean bean = GsonUtils.jsonToBean(resp, new TypeToken<TBaseBean<List<JsonAuthor>>>() {});

                // Example: with 20 authors shown and page 2 returning 10, start stays 20 and 10
                // rows are inserted at 20–29. For page 0, the old rows are reported removed, the
                // list is cleared and start becomes 0.
                int start = authors.size();
                if (curPage == 0) {
                    authorAdapter.notifyItemRangeRemoved(0, authors.size());
                    authors.clear();
                    start = 0;
                }

                // If the response is unsuccessful, nothing is added and the inserted count below
                // is 0, yet curPage still advances.
                if (bean != null && bean.isSuccess())
                    authors.addAll((List) bean.data);

                authorAdapter.notifyItemRangeInserted(start, authors.size() - start);
                // The empty hint appears only when the list is empty and a hint text was supplied.
                if (authors.isEmpty() && !TextUtils.isEmpty(emptyText))
                    statusLayoutManager.showOrHideEmptyData(emptyText, true);

                curPage++;
            }

            @Override
            public void onFailure(int taskId, String error, Exception e, int id) {

                // curPage is left unchanged here, so retrying requests the same page.
                finishRefresh(srlFollow, curPage == 0);
                statusLayoutManager.showOrHideLoading(false);
                if (authors.isEmpty() && !TextUtils.isEmpty(emptyText))
                    statusLayoutManager.showOrHideEmptyData(emptyText, true);
            }
        });
    }

    /**
     * Delivered on the main thread because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFFollowEvent event) {

        FollowTagBean bean = event.tagBean;

        Logger.i("UserFollowFragment 接收IFFollowEvent " + bean.unique_id);

        // 只在粉丝列表中同步关注状态
        if (bean == null || userFrom != 0)
            return;

        // indexOf compares, using equals, against a JsonAuthor built only from the unique id; -1
        // means the user is not in this list.
        int position = authors.indexOf(new JsonAuthor(bean.unique_id));
        if (position == -1)
            return;

        JsonAuthor author = authors.get(position);
        // The follow flag is stored as a string. The author is passed as the payload so the
        // adapter can rebind just that row.
        author.isSub = String.valueOf(bean.isSub);
        authors.set(position, author);
        authorAdapter.notifyItemChanged(position, author);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_follow;
    }

}
