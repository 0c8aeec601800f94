/*
 * Shows paged search results for one category, picked by the intent extras "keyword" and
 * "search_type": 0 news, 1 activities, 2 fan accounts, 3 live. initView reads the extras, then
 * getData picks the endpoint URL, title and result list for the type and loads the first page.
 * Pull-to-refresh requests again from offset 0; load-more requests from the current list size.
 * Each reply is parsed into a type-specific bean. Result 1 merges the items and creates or resets
 * the matching adapter; any other result toasts errmsg. An unmatched type leaves url null, so no
 * request is ever sent.
 */
package com.peldaro.ifensiapp.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CampaignAdapter;
import com.peldaro.ifensiapp.adapter.LiveAdapter;
import com.peldaro.ifensiapp.adapter.MembersAdapter;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CampaignData;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.SearchBroad;
import com.peldaro.ifensiapp.bean.SearchCamaign;
import com.peldaro.ifensiapp.bean.SearchLive;
import com.peldaro.ifensiapp.bean.SearchNews;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class SearchDetailActivity extends IFBaseActivity {

    /**
     * One result list per category; getData creates only the list for the current search_type, and
     * the others stay null.
     */
    private List<JsonFans> mJsonFanses;
    private List<JsonLiveBean> liveList;
    private List<ItemNews> newsList;
    private List<CampaignData> mCampaigns;
    private LiveAdapter mLiveCampaignAdapter;
    private CampaignAdapter campaignAdapter;
    private NewsRAdapter newsRdapter;
    private ImageView iv_back;
    private TextView tv_title;
    private XRecyclerView lv_xrv;
    private String keyword;
    /**
     * The activity itself, saved in onCreate for the adapters, the response handler and toasts.
     */
    private Context context;
    /**
     * Set to -1 when the extra is missing; if there is no intent at all, it keeps the int default
     * 0 (news).
     */
    private int search_type;
    /**
     * Null unless getData matched search_type; getSearchData refuses to post while it is empty.
     */
    private String url;
    private MembersAdapter membersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        context = this;
        setContentView(R.layout.activity_search_detail);
    }

    /**
     * Called from initView, so keyword and search_type are set before getData uses them.
     */
    private void getIntentData() {
        Logger.i("getIntentData");
        Intent intent = getIntent();
        if(intent != null){
            keyword = intent.getStringExtra("keyword");
            search_type = intent.getIntExtra("search_type", -1);
        }
    }

    @Override
    public void initView() {
        getIntentData();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_xrv = (XRecyclerView) findViewById(R.id.lv_xrv);
        initLayoutManager(lv_xrv);
    }

    private void initLayoutManager(XRecyclerView lv_xrv) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_xrv.setLayoutManager(layoutManager);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        // Refresh passes isPull true (offset 0, may replace the list); load-more passes false
        // (offset is the list size, appends).
        lv_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getSearchData(keyword, search_type, true);
            }

            @Override
            public void onLoadMore() {
                getSearchData(keyword, search_type, false);
            }
        });
    }

    @Override
    public void getData() {
        // For example, search_type 2 sets the member endpoint, the title "粉丝号" and a fresh
        // mJsonFanses list.
        switch (search_type) {
            case 0:
                url = "http://search.app.fanhub.example/search/ugc";
                tv_title.setText("新闻");
                newsList = new ArrayList<>();
                break;
            case 1:
                url = "http://search.app.fanhub.example/search/superactivity";
                tv_title.setText("活动");
                mCampaigns = new ArrayList<>();
                break;
            case 2:
                tv_title.setText("粉丝号");
                url = "http://search.app.fanhub.example/search/member";
                mJsonFanses = new ArrayList<>();
                break;
            case 3:
                url = "http://search.app.fanhub.example/search/live";
                tv_title.setText("直播");
                liveList = new ArrayList<>();
                break;
        }
        // The first load is treated as a pull, so it starts at offset 0.
        getSearchData(keyword, search_type, true);
    }

    private void getSearchData(String keyWord, int search_type, boolean isPull) {
        // The paging offset stays 0 for a pull. For load-more it is the number of items already
        // held, e.g. 20 news items loaded gives start=20 for the next page.
        int start = 0;

        Logger.i("isPull = " + isPull);
        if (!isPull) {
            switch (search_type) {
                case 0:
                    start = newsList.size();
                    break;
                case 1:
                    start = mCampaigns.size();
                    break;
                case 2:
                    start = mJsonFanses.size();
                    break;
                case 3:
                    start = liveList.size();
                    break;
            }
        }

        Logger.i("keyWord = " + keyWord + " , postUrl = " + url);
        // A missing keyword or an unmatched category stops here, before any request is built.
        if(TextUtils.isEmpty(keyWord) || TextUtils.isEmpty(url)){
            Logger.e("keyWord ||  postUrl is null return");
            return;
        }
        // The request carries ApiClient's secured base parameters plus the offset and keyword.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        params.put("keyword", keyWord);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i("search responseString = " + responseString);
                // Dispatches on the method's search_type parameter, which shadows the field and is
                // captured by this anonymous handler.
                switch (search_type) {
                    case 0:
                        SearchNews searchNews = GsonUtils.jsonToBean(responseString, SearchNews.class);
                        if(searchNews != null){
                            if(searchNews.result == 1){
                                List<ItemNews> list = searchNews.data.ugc.list;
                                // The old results are cleared only on a pull that returns items.
                                // With 20 shown, a refresh with 10 leaves those 10, while a
                                // refresh with 0 keeps the 20. Load-more always appends.
                                if(isPull && !newsList.isEmpty() && list.size() > 0)
                                    newsList.clear();
                                newsList.addAll(list);
                                // The adapter is created and attached on the first successful
                                // page; later pages call resetData with the same list object.
                                if(newsRdapter == null){
                                    newsRdapter = new NewsRAdapter(context, newsList,false,true,true,false,15);
                                    lv_xrv.setAdapter(newsRdapter);
                                }else{
                                    newsRdapter.resetData(newsList);
                                }
                            }else{
                                // A non-1 result shows the server's errmsg; a reply that fails to
                                // parse falls through with no message.
                                showErrMag(searchNews.errmsg);
                            }
                        }
                        break;
                    case 1:
                        SearchCamaign mSearchCamaign = GsonUtils.jsonToBean(responseString, SearchCamaign.class);
                        if(mSearchCamaign != null){
                            if(mSearchCamaign.result == 1){
                                List<CampaignData> list = mSearchCamaign.data.superactivities.list;
                                if(isPull && !mCampaigns.isEmpty() && list.size() > 0)
                                    mCampaigns.clear();
                                mCampaigns.addAll(list);
                                if(campaignAdapter == null){
                                    campaignAdapter = new CampaignAdapter(context, mCampaigns, 1);
                                    lv_xrv.setAdapter(campaignAdapter);
                                }else{
                                    campaignAdapter.resetData(mCampaigns);
                                }
                            }else{
                                showErrMag(mSearchCamaign.errmsg);
                            }
                        }
                        break;
                    case 2:
                        SearchBroad mSearchBroad = GsonUtils.jsonToBean(responseString, SearchBroad.class);
                        if(mSearchBroad != null){
                            if(mSearchBroad.result == 1){
                                List<JsonFans> list = mSearchBroad.data.members.list;
                                if(isPull && !mJsonFanses.isEmpty() && list.size() > 0)
                                    mJsonFanses.clear();
                                mJsonFanses.addAll(list);
                                if(membersAdapter == null){
                                    membersAdapter = new MembersAdapter(context, mJsonFanses, 2);
                                    lv_xrv.setAdapter(membersAdapter);
                                }else{
                                    membersAdapter.resetData(mJsonFanses);
                                }
                            }else{
                                showErrMag(mSearchBroad.errmsg);
                            }
                        }
                        break;
                    case 3:
                        SearchLive mSearchLive = GsonUtils.jsonToBean(responseString, SearchLive.class);
                        if(mSearchLive != null){
                            if(mSearchLive.result == 1){
                                List<JsonLiveBean> list = mSearchLive.data.lives.list;
                                if(isPull && !liveList.isEmpty() && list.size() > 0)
                                    liveList.clear();
                                liveList.addAll(list);
                                if(mLiveCampaignAdapter == null){
                                    mLiveCampaignAdapter = new LiveAdapter(context, liveList, 1);
                                    lv_xrv.setAdapter(mLiveCampaignAdapter);
                                }else{
                                    mLiveCampaignAdapter.resetData(liveList);
                                }
                            }else{
                                showErrMag(mSearchLive.errmsg);
                            }
                        }
                        break;
                }
                // Ends the refresh or load-more indicator after every handled success, whatever
                // its result; onFailure does the same.
                lv_xrv.loadComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                lv_xrv.loadComplete();
            }
        });
    }

    /**
     * Always logs the message, but toasts only non-empty ones, so a blank errmsg shows nothing.
     */
    private void showErrMag(String mag) {
        Logger.i("errmsg = " + mag);
        if(!TextUtils.isEmpty(mag))
            showToast(mag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow simply closes this activity.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
