/*
 * Shows one star's news: a header with the star's image, rank, name and heat sits above a paged
 * list of articles. initView reads the starid extra, sizes the header and starts the first
 * request. getData's callback rewrites the header on every response and either replaces or extends
 * items. setListener wires the back, share, refresh, load-more and item taps, which share startid,
 * items, shareurl and imgurl with that callback.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewNewsAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonStarNews;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StarNewsActivity extends BaseActivity {
    private TextView tv_title;
    private ListViewNewsAdapter adapter;
    private XListView lv;
    private ImageButton ib_left;
    private ImageView iv, iv_share;
    private List<ItemNews> items;
    private String starid;
    private TextView tv_hot, tv_name, tv_hots;
    private int startid = 0;
    private RelativeLayout rl;
    /**
     * Both are read by the share button; imgurl stays null until the first response arrives.
     */
    private String shareurl;
    private String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starnews);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                this.finish();
                break;
            case R.id.iv_share:
                System.out.println("Shareurl"+shareurl);
                // Shares the star page URL built in initView together with the image URL from the
                // latest response.
                new ShareHelper().showShare(StarNewsActivity.this, "星闻集", shareurl, "本消息来自粉丝焦点", imgurl);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // Set by StarFragment.onClick; if the extra is absent, starid is null and the shareurl
        // built below contains the text null through string concatenation.
        starid = getIntent().getStringExtra("starid");
        View head_view = LayoutInflater.from(this).inflate(R.layout.layout_starnews_head, null);
        rl = (RelativeLayout) head_view.findViewById(R.id.rl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
        // A 16:9 header with integer division first: for 1080 pixels, 1080 / 16 gives 67, and
        // times 9 gives 603.
        params.height = mAppContext.ScreenWidth / 16 * 9;
        params.width = mAppContext.ScreenWidth;
        rl.setLayoutParams(params);
        tv_hot = (TextView) head_view.findViewById(R.id.tv_hot);
        tv_name = (TextView) head_view.findViewById(R.id.tv_name);
        tv_hots = (TextView) head_view.findViewById(R.id.tv_hots);
        iv = (ImageView) head_view.findViewById(R.id.iv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.starnews);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        lv = (XListView) findViewById(R.id.lv);
        items = new ArrayList<>();
        getData(true);
        adapter = new ListViewNewsAdapter(this, items, true, false);
        lv.addHeaderView(head_view, null, true);
        lv.setAdapter(adapter);
        shareurl = "http://v2.api.newsapp.example/starshare_" + starid + ".html";
    }

    private void getData(final boolean isRefresh) {
        // No page size is sent; load-more assumes pages of 15 rows by advancing startid by 15.
        ApiClient.starnewsList(this, startid, starid, new ApiClient.IHttpResponseCallback<JsonStarNews>() {
            @Override
            public void onResponse(JsonStarNews response) {
                lv.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                lv.stopRefresh();
                lv.stopLoadMore();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(response.data.starinfo.img4_3, iv, mAppContext.options);
                // The header fields are rewritten on every response, load-more included.
                tv_name.setText("NO. " + response.data.starinfo.no + response.data.starinfo.cname);
                tv_hot.setText(response.data.starinfo.todayheat);
                tv_hots.setText("总热度：" + response.data.starinfo.heat);
                // A refresh replaces the articles; load-more appends to them.
                if (isRefresh) {
                    items.clear();
                    items.addAll(response.data.articleinfo);
                    adapter.notifyDataSetChanged();
                } else {
                    items.addAll(response.data.articleinfo);
                }
                adapter.notifyDataSetChanged();
                imgurl = response.data.starinfo.img4_3;
            }
        });
    }

    @Override
    public void setListener() {
        ib_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                startid = 0;
                getData(true);
            }

            @Override
            public void onLoadMore() {
                // Offsets run 0, 15, 30, matching the 15-row page that is assumed.
                startid += 15;
                getData(false);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header rows, so 2 is subtracted: position 2 maps to items
                // index 0.
                ItemOpenContext.openContext(StarNewsActivity.this, items, position - 2, false);
            }
        });
    }
}
