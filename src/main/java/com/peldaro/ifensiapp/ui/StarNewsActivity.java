/*
 * Shows one star's news: a 16:9 header with the star's picture and heat figures, above a list
 * loaded 15 articles at a time. Pull-down sets the offset back to 0 and replaces the list; pull-up
 * moves it on by 15 and appends, and when a load-more request fails the offset is moved back.
 * After each page loads, pull-up is turned off once the offset plus 15 reaches the server's total.
 * The menu button opens a share dialog with this activity as its listener, and onClickOk reports
 * the share to the server and shows any coin reward.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.ExchangeResult;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonStarNews;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 明星头条
 */
public class StarNewsActivity extends IFBaseActivity implements IOnClickOkListener {

    private ImageView iv_back;
    private PullToRefreshListView listview;
    private TextView tv_title;

    private ImageView iv;
    private TextView tv_hot;
    private TextView tv_name;
    private TextView tv_hots;
    private RelativeLayout rl;
    private List<ItemNews> newsList;
    private NewsAdapter mNewsAdapter;

    /**
     * Set only by a successful load; until then the share button does nothing.
     */
    private String starName;
    private String starid;
    private String imgUrl;
    /**
     * Offset of the page to fetch; it is changed before the request and moved back if a load-more
     * request fails.
     */
    private int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starnews);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                // 分享
                if (!TextUtils.isEmpty(starName)) {
                    // The share link is built from SHARE_PREFIX and the star id, e.g. starid 12
                    // gives SHARE_PREFIX + "starshare_12.html".
                    String shareurl = ConstantValues.SHARE_PREFIX
                            + "starshare_" + starid + ".html";
                    // The final argument passes this activity as the IOnClickOkListener, whose
                    // onClickOk reports the share.
                    ShareUtil.getInstance().showShare(
                            this,
                            "",
                            getString(R.string.app_name) + "-" + starName + "-"
                                    + "星闻集",
                            shareurl,
                            getString(R.string.app_name) + "-" + starName + "-"
                                    + "星闻集" + shareurl,
                            shareurl, imgUrl, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        starid = intent.getStringExtra("starid");
        // SearchActivity puts only starid in the intent, so imgUrl is null when the screen is
        // opened from there.
        imgUrl = intent.getStringExtra("imgurl");
        View head_view = LayoutInflater.from(this).inflate(
                R.layout.layout_starnews_head, null);
        rl = (RelativeLayout) head_view.findViewById(R.id.rl);
        // The cast relies on rl sitting inside a LinearLayout in layout_starnews_head.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        // Integer math gives a 16:9 header: width 1080 gives 1080 / 16 = 67, times 9 = 603 pixels
        // high.
        params.height = AppContext.width / 16 * 9;
        params.width = AppContext.width;
        rl.setLayoutParams(params);
        tv_hot = (TextView) head_view.findViewById(R.id.tv_hot);
        tv_name = (TextView) head_view.findViewById(R.id.tv_name);
        tv_hots = (TextView) head_view.findViewById(R.id.tv_hots);
        iv = (ImageView) head_view.findViewById(R.id.iv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("星闻集");
        iv_back = (ImageView) findViewById(R.id.iv_back);

        newsList = new ArrayList<ItemNews>();
        mNewsAdapter = new NewsAdapter(this, newsList);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // The header goes on the inner ListView, because the pull-to-refresh wrapper only exposes
        // the list through getRefreshableView.
        listview.getRefreshableView().addHeaderView(head_view);
        listview.setAdapter(mNewsAdapter);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first two rows are treated as headers, so row p opens newsList.get(p - 2);
                // row 2 opens item 0.
                if (position > 1) {
                    new ItemOpenContext().openContext(StarNewsActivity.this,
                            newsList.get(position - 2));
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset moves on before the request; a failed load-more moves it back.
                start = start + 15;
                getData(false);
            }
        });
    }


    @Override
    public void getData() {
        // The first load and pull-down both replace the list.
        getData(true);
    }

    /**
     * @param isRefresh 是否清空原有列表
     */
    @SuppressWarnings("deprecation")
    private void getData(final boolean isRefresh) {
        String url = "http://app.fanclub.example/focus-api_2_6-starsarticle";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("starid", starid);
        params.put("start", start);
        // Page size 15 must match the step in onPullUpToRefresh and in the end-of-list check.
        params.put("limit", 15);
        ApiClient.getClientInstance().post(this, url, params,
                new BaseHttpResponseHandler(this, url, params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // Ends the refresh spinner before parsing, so it stops even when the reply
                        // is unusable.
                        listview.onRefreshComplete();
                        JsonStarNews response = GsonUtils.jsonToBean(responseString,
                                JsonStarNews.class);
                        if (response != null) {
                            if (response.result == 1) {
                                ImageLoader loader = ImageLoader.getInstance();
                                JsonStarNews.Data data = response.data;
                                if (data != null) {
                                    JsonStarNews.Starinfo starinfo = data.starinfo;
                                    starName = starinfo.cname;
                                    loader.displayImage(starinfo.img4_3, iv,
                                            DisplayOptionsUtil.getDefaultOptions());
                                    tv_name.setText("NO. " + starinfo.no
                                            + starinfo.cname);
                                    tv_hot.setText(starinfo.todayheat);
                                    tv_hots.setText("总热度：" + starinfo.heat);
                                    // A refresh replaces the list; a load-more appends the new
                                    // page to it.
                                    if (isRefresh) {
                                        newsList.clear();
                                    }
                                    newsList.addAll(data.articleinfo);
                                    mNewsAdapter.notifyDataSetChanged();

                                    // Example: start 30 and total "40" gives 45 >= 40, so only
                                    // pull-down stays on; total "100" keeps both directions on. A
                                    // total that is not a number throws NumberFormatException.
                                    if ((start + 15) >= Integer
                                            .parseInt(response.total)) {
                                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }
                            } else {
                                // Moving the offset back makes the next pull-up ask for the same
                                // page again.
                                if (!isRefresh) start -= 15;
                                showToast(R.string.error_data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        if (!isRefresh) start -= 15;
                        listview.onRefreshComplete();
                    }
                });
    }


    /**
     * 分享接口
     */
    @SuppressWarnings("deprecation")
    protected void shareToServer() {
        String url = "http://app.fanclub.example/focus-api_2_6-shareup";
        RequestParams params = ApiClient.setSecDataToParams();
        // The star id is sent under the key articleid.
        params.put("articleid", starid);
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(StarNewsActivity.this, url, params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        com.peldaro.ifensiapp.bean.ExchangeResult mResult = GsonUtils
                                .jsonToBean(responseString,
                                        com.peldaro.ifensiapp.bean.ExchangeResult.class);
                        if (mResult != null) {
                            if (mResult.result == 1) {
                                // A positive coin count shows the reward dialog, with the amount
                                // in orange HTML, and records it with addBill; zero or less shows
                                // the server's errmsg instead.
                                if (((ExchangeResult.FensiCoin) mResult.data).fensicoin > 0) {
                                    DialogUtil
                                            .getInstance()
                                            .showHintDialog(
                                                    StarNewsActivity.this,
                                                    "粉币奖励",
                                                    "成功分享~为爱豆曝光献力，奖励<font color='#FF9500'>"
                                                            + ((ExchangeResult.FensiCoin) mResult.data).fensicoin
                                                            + "</font>粉币",
                                                    "我最棒");
                                    // 添加明细
                                    new UserInfo(StarNewsActivity.this)
                                            .addBill(((ExchangeResult.FensiCoin) mResult.data).fensicoin);
                                } else {
                                    showToast(mResult.errmsg);
                                }
                            } else {
                                showToast(mResult.errmsg);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClickOk() {
        // Called back from the share dialog after a share succeeds, and reports the share for the
        // coin reward.
        shareToServer();
    }

    /**
     * A failed share needs no action here.
     */
    @Override
    public void onFailed() {

    }

}
