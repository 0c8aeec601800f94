/*
 * Shows one channel's user-posted news in a pull-to-refresh, load-more list, with a single request
 * method behind it. getData relies on initView having found mTvPermission; it picks the
 * empty-state text and then makes the first refresh. The listener from setListener reissues the
 * same request with isRefresh set to true or false. isRefresh, count, isHasMore and mSource are
 * fields that the listener and the response handler share, so each response is read with whatever
 * flag the latest call set.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonNews;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 频道的UGC资讯列表
 * unique_id 为频道所属用户的ID，与当前登陆用户相同时显示上传提示
 */
public class BroaderNewsFragment extends IFBaseFragment {

    private XRecyclerView lv_xrv;
    private NewsRAdapter mAdapter;
    private List<ItemNews> mSource = new ArrayList<>();
    private TextView mTvPermission;

    /**
     * The response handler reads this when the answer arrives, not when the request was sent, to
     * choose between replacing and appending. It starts true, so the first call from getData is a
     * refresh.
     */
    private boolean isRefresh = true;
    //是否还有更多
    private boolean isHasMore;
    /**
     * Page sent by load-more. It is set to 1 after a successful refresh and raised only after a
     * successful load-more, so a failed load-more resends the same page.
     */
    private int count = 1;

    //用户登录 信息
    private UserInfo mUserInfo;
    private String unique_id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_broader_live;
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_xrv = (XRecyclerView) view.findViewById(R.id.xrv_live);
        lv_xrv.setLayoutManager(layoutManager);
        lv_xrv.setHeaderTextColor(0xffffffff).setFooterTextColor(0xffffffff);
        mTvPermission = (TextView) view.findViewById(R.id.tv_permission);
        mAdapter = new NewsRAdapter(context, mSource, false, false, false, false, 8);
        lv_xrv.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        lv_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                getBroaderNews();
            }

            @Override
            public void onLoadMore() {
                // isHasMore stays false until a successful response reports another page, so a
                // load-more before then only shows the toast.
                if (isHasMore) {
                    isRefresh = false;
                    getBroaderNews();
                } else {
                    // The toast and loadComplete go through a Handler on the calling thread's
                    // looper, so they run after onLoadMore returns instead of inside the list's
                    // callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.getInstance().makeToast(context, "没有更多了");
                            lv_xrv.loadComplete();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getData() {
        mUserInfo = new UserInfo(context);
        // The id comes from the host activity's intent, not from fragment arguments, and every
        // request sends it unchanged.
        unique_id = getActivity().getIntent().getStringExtra("unique_id");
        //提示文字
        if (!TextUtils.isEmpty(unique_id) && unique_id.equals(mUserInfo.getUniqueId())) {
            mTvPermission.setText(Html.fromHtml("<font color='#ffffff'>我们期待您作品哦，为您的idol赢得更多曝光吧！<br/>上传作品请登录粉丝UGC网站：</font><font color='#41d2bb'>http://ugc.fanhub.example</font>"));
        } else {
            mTvPermission.setText("该频道还没有任何资讯~");
        }
        // The text stays visible until a successful response puts rows into mSource.
        mTvPermission.setVisibility(View.VISIBLE);
        getBroaderNews();
    }

    private void getBroaderNews() {
        // page is "0" for a refresh and count otherwise. For example, after a successful refresh a
        // load-more sends 1, and once that succeeds the next sends 2.
        RequestParams params = ApiClient.setSecDataToParams(isRefresh, mSource.size());
        params.put("unique_id", unique_id);
        params.put("page", isRefresh ? "0" : count);
        ApiClient.getClientInstance().post("http://search.app.fanhub.example/ugc/getUgcList", params, new BaseHttpResponseHandler(context, "http://search.app.fanhub.example/ugc/getUgcList", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // This runs for refresh and load-more responses alike, and onFailure does the
                // same, so the list's loading state ends either way.
                lv_xrv.loadComplete();
                JsonNews mNews = GsonUtils.jsonToBean(responseString, JsonNews.class);
                if (mNews != null) {
                    if (mNews.result == 1) {
                        // Clearing happens only after a result of 1, so a failed or unparsable
                        // refresh leaves the old rows on screen.
                        if (isRefresh) {
                            count = 1;
                            mSource.clear();
                        } else {
                            count++;
                        }
                        // If data, list or hasNextPage is missing, the exception is caught after
                        // any clear. A missing hasNextPage throws before addAll, so no rows are
                        // added and isHasMore keeps its earlier value.
                        try {
                            isHasMore = mNews.data.hasNextPage.equals("yes");
                            mSource.addAll(mNews.data.list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mAdapter.resetData(mSource);
                    }
                }
                // This runs even when parsing gave nothing, so the views match whatever mSource
                // holds at that moment.
                if (mSource.isEmpty()) {
                    lv_xrv.setVisibility(View.GONE);
                    mTvPermission.setVisibility(View.VISIBLE);
                } else {
                    lv_xrv.setVisibility(View.VISIBLE);
                    mTvPermission.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // count and mSource are left as they were, so the next load-more asks for the same
                // page again.
                super.onFailure(statusCode, headers, responseBody, throwable);
                lv_xrv.loadComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Adapter image cleanup runs before the base fragment's own teardown.
        mAdapter.releaseImageView();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }
}
