/*
 * Shows a paged list of live items, fetched by POST from a URL passed in the fragment arguments,
 * inside a pull-to-refresh RecyclerView. initView finds the views, shows the loading state, binds
 * the adapter to mBeans and reads the arguments. setListener routes refresh and load-more to
 * initData, which sends the merged and encrypted parameters for the current page. On success,
 * parseResult fills mBeans and advances page. page is the only paging state: a failed request
 * leaves it unchanged, so the next load-more asks for the same page again.
 */
package com.peldaro.ifensiapp.ui.initial;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveListAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveList;
import com.peldaro.ifensiapp.common.WrapContentLinearLayoutManager;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveListFragment extends IFBaseVFragment {
    //通过参数传入的数据
    private int userFrom;                       //启动模式
    private String emptyText;                   //空界面文字
    private String url;

    private LiveListAdapter mContentAdapter;        //adapter
    private List<JsonLiveBean> mBeans = new ArrayList<>();

    /**
     * Zero-based page index sent as "page". A value of 0 makes parseResult replace the list
     * instead of appending, and makes finishRefresh treat the request as a refresh.
     */
    private int page;                           //分页查询页码

    //View
    private SmartRefreshLayout srlLive;
    private RecyclerView rvLive;

    //附加请求参数
    private HashMap<String, String> mapParams;


    /**
     * Stores the arguments under the keys that getArgumentsData reads back. params is later cast
     * to HashMap<String, String>, so its keys and values must be strings or the copy loop in
     * initData fails.
     */
    public static LiveListFragment newInstance(String url, HashMap params, int userFrom, String emptyHint) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_from", userFrom);
        bundle.putString("news_empty_hint", emptyHint);
        bundle.putString("news_request_url", url);
        bundle.putSerializable("news_request_params", params);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initView() {
        srlLive = (SmartRefreshLayout) view.findViewById(R.id.srl_news);
        rvLive = (RecyclerView) view.findViewById(R.id.rv_news);

        //初始化状态页面管理类（Activity中init，Fragment中init与showOrHideLoading方法连续操作）
        statusLayoutManager.init(view, R.id.rl_news).showOrHideLoading(true);

        WrapContentLinearLayoutManager wclm = new WrapContentLinearLayoutManager(context);
        rvLive.setLayoutManager(wclm);
        // The adapter is built on the same mBeans list that parseResult clears and fills.
        mContentAdapter = new LiveListAdapter(context, mBeans);
        //设置加载动画
        mContentAdapter.setLoadAnim(true);
        rvLive.setAdapter(mContentAdapter);

        //获取传递过来的参数
        getArgumentsData();
    }


    @Override
    public void setListener() {
        srlLive.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                initData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 0 so that the response replaces the list. Load-more
                // keeps whatever page the last successful response left.
                page = 0;
                initData();
            }
        });
    }


    @Override
    public void initData() {
        Map<String, String> map = ApiClient.getNewParamsMap();
        // Extra parameters override base entries that have the same key. "page" is put afterwards,
        // so it always wins over a "page" in mapParams.
        if (mapParams != null && !mapParams.isEmpty()) {
            for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        map.put("page", String.valueOf(page));
        final Map<String, String> rsaMap = ApiClient.getRsaEncryption(map);
        OkHttp.getInstance().requestPost(url, rsaMap, new ResponseCallBack(context, url, rsaMap) {
            @Override
            public void onFailure(int code, String msg, Exception e, int callid) {
                //刷新状态设置
                finishRefresh(srlLive, page == 0);
                //关闭加载中界面
                statusLayoutManager.showOrHideLoading(false);
                // A failed load-more keeps the items already shown. The empty view only appears
                // when nothing is listed at all.
                if (mBeans.isEmpty()) {
                    //空界面显示
                    statusLayoutManager.showOrHideEmptyData(emptyText, true);
                }
            }

            @Override
            public void onSuccess(int code, String o, int callid) {
                //关闭加载中界面
                statusLayoutManager.showOrHideLoading(false);
                //刷新状态设置
                finishRefresh(srlLive, page == 0);
                //解析结果
                parseResult(o);
            }
        });
    }


    /**
     * 解析结果
     *
     * @param o 结果
     */
    private void parseResult(String o) {
        JsonLiveList bean = GsonUtils.jsonToBean(o, JsonLiveList.class);
        // The clear for page 0 happens before the success check, so a refresh whose response
        // cannot be parsed leaves the list empty.
        if (page == 0) {
            mBeans.clear();
        }
        if (bean != null && bean.isSuccess()) {
            mBeans.addAll(bean.data);
        }
        mContentAdapter.resetData(mBeans);

        //空界面显示
        if (mBeans.isEmpty()) {
            statusLayoutManager.showOrHideEmptyData(emptyText, true);
        }
        // page advances even when the response was not successful. For example, after the first
        // reply page goes from 0 to 1, and the next load-more requests page 1.
        page++;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }


    /**
     * Marks the data as not loaded and restarts at page 0, so the next initData fetches the first
     * page from the new URL and replaces the current items.
     */
    public void updateDataUrl(String url) {
        setLoadedData(false);
        this.url = url;
        this.page = 0;
    }


    /**
     * 获取参数并初始化
     */
    private void getArgumentsData() {
        Bundle arguments = getArguments();
        // Defaults to 1 when the argument is missing.
        userFrom = arguments.getInt("user_from", 1);
        url = arguments.getString("news_request_url");
        emptyText = arguments.getString("news_empty_hint");
        mapParams = (HashMap<String, String>) arguments.getSerializable("news_request_params");
    }
}
