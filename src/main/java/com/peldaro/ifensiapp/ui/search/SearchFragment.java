/*
 * Shows the hot-search screen: a list of hot articles under a header of keyword chips, both filled
 * from one POST to the search index endpoint. initView builds the header and list and binds the
 * adapter to newsList. getData sends the request, and on failure replays the last good response
 * cached by InfoConfig under the "search" key. parseResult refills newsList in place and rebuilds
 * the chips from either source. Tapping a chip hands its keyword to the hosting SearchActivity's
 * search method. parseResult needs mFlowLayout and mNewsAdapter, which only initView sets.
 */
package com.peldaro.ifensiapp.ui.search;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonHotSearch;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class SearchFragment extends IFBaseFragment {

    private CustomFlowLayout mFlowLayout;
    private XRecyclerView lvNews;
    private NewsRAdapter mNewsAdapter;

    /**
     * Given to the adapter once in initView, then cleared and refilled in place by parseResult
     * before notifyDataSetChanged, never reassigned.
     */
    private List<ItemNews> newsList = new ArrayList<>();

    /**
     * Host activity, cast in initView; chip taps are forwarded to its search method and dropped
     * while it is null.
     */
    private SearchActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initView() {
        // Throws ClassCastException if this fragment is hosted by anything other than
        // SearchActivity.
        activity = (SearchActivity) getActivity();

        // Inflated with no parent and then added as a list header, so the keyword chips scroll
        // together with the articles.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_hot_search_header, null);
        mFlowLayout = (CustomFlowLayout) headerView.findViewById(R.id.cfl_search);

        lvNews = (XRecyclerView) view.findViewById(R.id.xrv_news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvNews.setLayoutManager(layoutManager);
        lvNews.addHeaderView(headerView);
        mNewsAdapter = new NewsRAdapter(context, newsList, false, true, true, false, 15);
        lvNews.setAdapter(mNewsAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

        // The dialog is dismissed in both the success and the failure callback, before any parsing
        // happens.
        showLoadingDialog(0);

        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post(context, "http://search.app.example/search/index", params, new BaseHttpResponseHandler(context, "http://search.app.example/search/index", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                dismissLoadingDialog();
                parseResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);

                dismissLoadingDialog();

                // Fall back to the cached result
                String json = InfoConfig.getHomeJson(context, "search");
                // A missing or empty cache leaves the screen unchanged; the cache is only written
                // by parseResult after a response with result 1 and data.
                if (!TextUtils.isEmpty(json)) {
                    parseResult(json);
                }

            }

        });
    }

    /**
     * Nothing changes unless the JSON parses with result 1 and non-null data. Then the raw string
     * is cached, and articles are replaced only when hot_articles is non-empty, so an empty list
     * keeps the old ones. The chips are rebuilt every time, even to an empty row.
     */
    private void parseResult(String responseString) {
        JsonHotSearch response = GsonUtils.jsonToBean(responseString, JsonHotSearch.class);
        if (null == response) {
            return;
        }

        if (1 == response.result && null != response.data) {
            InfoConfig.putHomeJson(context, "search", responseString);

            JsonHotSearch.Data data = response.data;
            List<ItemNews> hot_articles = data.hot_articles;
            if (null != hot_articles && hot_articles.size() > 0) {
                newsList.clear();
                newsList.addAll(data.hot_articles);
                mNewsAdapter.notifyDataSetChanged();
            }

            addHotSearch(data.hot_keywords);
        }
    }

    /**
     * Rebuilds the chip row from scratch; null or empty keys leave it empty. All chips share one
     * MarginLayoutParams with 5dp left and top margins and no right or bottom margin.
     */
    private void addHotSearch(List<String> keys) {

        mFlowLayout.removeAllViews();

        if (null != keys && keys.size() > 0) {
            final ViewGroup.MarginLayoutParams textParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int left = Integer.parseInt(String.valueOf(CommonUtil.dip2px(context, 5F)));
            int top = Integer.parseInt(String.valueOf(CommonUtil.dip2px(context, 5F)));
            int right = 0;
            int bottom = 0;
            textParams.setMargins(left, top, right, bottom);

            for (int i = 0; i < keys.size(); i++) {
                View view = View.inflate(context, R.layout.vw_item_search_txt, null);
                // Final local copy, so each click listener searches its own keyword instead of
                // reading the loop variable later.
                final String keyWord = keys.get(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != activity) {
                            activity.search(keyWord);
                        }
                    }
                });

                TextView textView = (TextView) view.findViewById(R.id.tv_item_search);
                textView.setText(keyWord);
                mFlowLayout.addView(view, textParams);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
