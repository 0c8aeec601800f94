/*
 * Shows a star ranking: the first star of a refreshed page fills a large header, and the other
 * stars are grouped two per row for StarListAdapter. getData shows the JSON cached under
 * "newsrank" first and then requests the first page. The first request asks for 19 stars (1 header
 * plus 9 rows of two), and each pull-up asks for 16 (8 rows), with startid moved on by the
 * previous limit. Tapping the header image opens StarNewsActivity for the header star.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.StarListAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.JsonNewsCommon.Stars;
import com.peldaro.ifensiapp.bean.JsonStar;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 新闻排行页
 */
public class NewsRankFragment extends IFBaseFragment {

    private PullToRefreshListView listview;
    private StarListAdapter adapter;
    private List<List<Stars>> lists;
    private ImageView iv;
    /**
     * Star shown in the header view. initHeadView sets it on each successful refresh, and onClick
     * reads it.
     */
    private Stars header;
    private TextView tvs_name;
    private TextView tvs_hot;
    private TextView tvs_no;
    private LinearLayout ll;

    private int startid = 0;
    /**
     * Page size of the next request: 19 for a refresh, 16 for each load-more.
     */
    private int limit = 19;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_one:
                // The header star's id and 4:3 image URL are passed to the star news screen.
                Intent intent = new Intent(getActivity() , StarNewsActivity.class);
                intent.putExtra("starid",header.starid);
                intent.putExtra("imgurl",header.img4_3);
                ((IFBaseActivity) getActivity()).openActivity(StarNewsActivity.class, intent);
                break;
        }
    }

    @Override
    public void initView() {
        View head_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newsrank_head, null);
        ll = (LinearLayout)head_view.findViewById(R.id.ll);
        tvs_name = (TextView) head_view.findViewById(R.id.tv_one_name);
        tvs_hot = (TextView) head_view.findViewById(R.id.tv_one_hot);
        tvs_no = (TextView) head_view.findViewById(R.id.tv_one_no);
        iv = (ImageView) head_view.findViewById(R.id.iv_one);
        ImageView iv_bg = (ImageView)head_view.findViewById(R.id.iv_bg);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv.getLayoutParams();
        // Sets a 4:3 box as wide as the screen; the division happens first, so a width of 1080
        // gives 270 × 3 = 810.
        params.height = AppContext.width/4*3;
        params.width = AppContext.width;

        iv.setLayoutParams(params);
        // The background image gets the same params object, so both images cover the same box.
        iv_bg.setLayoutParams(params);

        listview = (PullToRefreshListView) view.findViewById(R.id.listview);

        lists = new ArrayList<>();
        adapter = new StarListAdapter(getActivity(), lists);

        // The header is added before the adapter is set, as ListView requires on older releases.
        listview.getRefreshableView().addHeaderView(head_view);
        listview.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        iv.setOnClickListener(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startid = 0;
                // A refresh restores the larger first-page size, which includes the header star.
                limit = 19;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset moves by the old limit before limit changes: from 0 with 19, the
                // first pull-up asks from 19 with 16, and the next from 35.
                startid +=limit;
                limit = 16;
                getData(false);
            }
        });
    }

    /** 获取数据
     */
    @Override
    public void getData() {
        // 获取缓存
        String rankJson = InfoConfig.getHomeJson(context, "newsrank");
        if (!TextUtils.isEmpty(rankJson)) {
            parseResult(true, rankJson);
        }

        // 获取最新数据
        getData(true);
    }

    private void getData(final boolean isRefresh) {
        final RequestParams params = ApiClient.setSecDataToParams();
        params.put("limit", limit);
        params.put("start", startid);

        ApiClient.getClientInstance().post(context, "http://api.portal.example/focus-api_2_6-starsrank", params, new BaseHttpResponseHandler(context, "http://api.portal.example/focus-api_2_6-starsrank", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (isRefresh) {
                    InfoConfig.putHomeJson(context, "newsrank", responseString);
                }
                listview.onRefreshComplete();
                parseResult(isRefresh, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Only load-more failures move the offset back; a failed refresh leaves it at 0.
                if (!isRefresh) {
                    startid -= limit;
                }
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_news;
    }

    private List<Stars> initHeadView(List<Stars> list) {
        // Takes the top star out of the page for the header; an empty data list makes get(0)
        // throw.
        header = list.get(0);
        ll.setVisibility(View.VISIBLE);
        ImageLoader mImageLoader = ImageLoader.getInstance();
        tvs_no.setText("第" + header.no + "名");
        tvs_name.setText(header.cname);
        tvs_hot.setText(header.heat);
        mImageLoader.displayImage(header.img4_3, iv, DisplayOptionsUtil.getDefaultOptions());
        // Removes the header star from the list passed in, so the same list comes back without it.
        list.remove(0);

        return list;
    }

    /**
     * Pairs stars into rows and empties the input list as it goes. Five stars give listCount 3 and
     * rows [1,2], [3,4], [5].
     */
    private List<List<Stars>> regroupItem(List<Stars> list) {
        List<List<Stars>> lists = new ArrayList<>();
        // An odd last star gets a row of its own.
        int listCount= (list.size() + 1)/2;
        for (int i = 0; i<listCount; i++) {
            List<Stars> _list = new ArrayList<>();
            _list.add(list.get(0));
            if (list.size() > 1) _list.add(list.get(1));
            lists.add(_list);

            list.remove(0);
            if (!list.isEmpty()) list.remove(0);
        }

        return lists;
    }

    private void parseResult(boolean isRefresh, String responseString) {
        JsonStar mRequestResult = GsonUtils.jsonToBean(responseString, JsonStar.class);
        if (mRequestResult != null && mRequestResult.result == 1) {
            if (isRefresh) {
                // A refresh takes the header star out first, so it never appears again in the
                // two-per-row list.
                List<Stars> list = initHeadView(mRequestResult.data);
                lists.clear();
                lists.addAll(regroupItem(list));
            } else {
                lists.addAll(regroupItem(mRequestResult.data));
            }
            adapter.notifyDataSetChanged();
            // Pull-up is turned off once startid + 15 reaches total: with startid 35 and total
            // "50", 50 ≥ 50 leaves pull-down only.
            if (startid + 15 >= Integer.parseInt(mRequestResult.total)) {
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listview.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }
}
