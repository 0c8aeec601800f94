/*
 * Runs the search screen: on load it shows cached hot-search data and then refreshes it from the
 * server into a header of hot-group chips above a hot-news list. Each edit of the input box
 * empties every result list; non-empty text asks the server for matching stars to show as
 * suggestions. Tapping a suggestion sets isResultInput, so the text change it causes runs the full
 * search instead of another star lookup. The full search shows either a news result list or a
 * group result list, depending on whether news came back. The right-hand button's label chooses
 * between searching and closing the screen.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsAdapter;
import com.peldaro.ifensiapp.adapter.SearchListAdapter;
import com.peldaro.ifensiapp.adapter.TextAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.AdminGroupResult;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonHotSearch;
import com.peldaro.ifensiapp.bean.JsonSearchList;
import com.peldaro.ifensiapp.bean.SearchResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.peldaro.ifensiapp.view.SearchNewsListView;
import com.peldaro.ifensiapp.view.SearchResultListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 搜索
 */
public class SearchActivity extends IFBaseActivity {

    private EditText etContent; // 搜索内容
    private ImageView iv_cancel; // 取消
    private TextView tv_search; // 搜索
    private ListView lvNews; // 列表
    private ListView lvStar; // 列表
    private SearchNewsListView lvResultNews; // 列表
    private SearchResultListView lvResult; // 列表

    private CustomFlowLayout mFlowLayout; // 流式布局
    private TextView tvEmpty; // 没有热门搜索
    private LinearLayout llGroup; // 布局

    /**
     * Backs lvNews, which has the hot-search header as row 0, so list index = row position - 1.
     */
    private List<ItemNews> newsList = new ArrayList<ItemNews>();
    private List<ItemNews> mResultNewsList = new ArrayList<ItemNews>();
    private List<SearchResult.GroupInfo> mResultList = new ArrayList<SearchResult.GroupInfo>();
    /**
     * Star suggestions for the typed text; replaced only by a reply that still matches the current
     * input.
     */
    private List<JsonSearchList.Data> mStarList = new ArrayList<JsonSearchList.Data>(); // 搜索的明星
    private NewsAdapter mNewsAdapter; // 热门头条
    private NewsAdapter mResultNewsAdapter; // 搜索结果头条
    private TextAdapter mTextAdapter; // 搜索明星
    private SearchListAdapter mResultAdapter; // 搜索结果

    /**
     * Set just before a suggestion is written into the box, so the change it triggers runs
     * search(); cleared again by that same change.
     */
    private boolean isResultInput = false; // 结果输入状态
    /**
     * Last full-search reply; the star and activity taps in onClick read their ids from it.
     */
    private SearchResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                etContent.setText("");
                break;
            case R.id.tv_search:
                // The label doubles as the button's mode: it reads 取消 after any search reply or
                // when the box is empty, and a tap then closes the screen; while it reads 搜索 a tap
                // runs the search.
                if (tv_search.getText().toString().contains("取")) {
                    finish();
                } else {
                    search();
                }
                break;
            case R.id.iv_star: // 搜索到明星跳转到相关明星头条
            case R.id.tv_star_act:
                Intent intent = new Intent();
                // The star id comes from the last search reply, not from the input text.
                intent.putExtra("starid", mResult.data.starinfo.starid);
                openActivity(StarNewsActivity.class, intent);
                break;
            case R.id.iv_act:
                SearchResult.SearchData data = mResult.data;
                Intent intentA = new Intent();
                // Only the first activity entry is opened; isCampaign 1 and its aid go along with
                // the article id.
                intentA.putExtra("articleid", data.activeinfo.get(0).contentid);
                intentA.putExtra("isCampaign", 1);
                intentA.putExtra("aid", data.activeinfo.get(0).aid);
                openActivity(CommonNewsActivity.class, intentA);
                break;
            case R.id.tv_act_more: // 查看更多相关活动
            {
                Intent intentT = new Intent();
                // CLEAR_TOP reuses a MainActivity already in the stack and finishes the screens
                // above it; index 1 is passed as an extra.
                intentT.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentT.putExtra("index", 1);
                openActivity(MainActivity.class, intentT);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void initView() {
        etContent = (EditText) findViewById(R.id.editText);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_search = (TextView) findViewById(R.id.tv_search);
        lvNews = (ListView) findViewById(R.id.lv_news);
        lvStar = (ListView) findViewById(R.id.lv_star);
        lvResult = (SearchResultListView) findViewById(R.id.lv_result);
        lvResultNews = (SearchNewsListView) findViewById(R.id.lv_result_news);

        // Inflated with no parent, then attached to lvNews as a header, so it scrolls with the hot
        // news.
        View headerView = getLayoutInflater().inflate(
                R.layout.layout_hot_search_header, null);
        mFlowLayout = (CustomFlowLayout) headerView.findViewById(R.id.cfl_search);
        tvEmpty = (TextView) headerView.findViewById(R.id.tv_empty);
        llGroup = (LinearLayout) headerView.findViewById(R.id.ll_group);
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        lvNews.addHeaderView(headerView);
        mTextAdapter = new TextAdapter(this, mStarList);
        mNewsAdapter = new NewsAdapter(this, newsList);
        mResultNewsAdapter = new NewsAdapter(this, mResultNewsList);
        mResultAdapter = new SearchListAdapter(this, mResultList);
        lvNews.setAdapter(mNewsAdapter);
        lvStar.setAdapter(mTextAdapter);
        lvResultNews.setAdapter(mResultNewsAdapter);
        lvResult.setAdapter(mResultAdapter);
    }


    /**
     * 搜索
     */
    @SuppressWarnings("deprecation")
    protected void search() {
        // Hides the keyboard and shows a loading dialog; both success and failure dismiss the
        // dialog.
        CommonUtil.hideSoftInput(etContent);
        showLoadingDialog(R.string.fans_search_ing);
        String url = "http://app.fanclub.example/peldaro_app-api_news-search?act=submit";
        RequestParams params = ApiClient.setSecDataToParams();
        // Sends the current box text as inputstr, empty text included.
        params.put("inputstr", etContent.getText().toString());
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(this, url, params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        mResult = GsonUtils.jsonToBean(responseString,
                                SearchResult.class);
                        // All three lists are hidden first, so at most one of them is shown when
                        // the branch below finishes.
                        lvResult.setVisibility(View.GONE);
                        lvResultNews.setVisibility(View.GONE);
                        lvStar.setVisibility(View.GONE);
                        if (mResult != null && mResult.result == 1) {
                            SearchResult.SearchData sData = mResult.data;
                            if (sData != null) {
                                List<ItemNews> mNews = sData.newsinfo;
                                // Non-empty newsinfo shows the news result list; otherwise the
                                // group list is shown, with its header filled from the whole
                                // reply.
                                if (mNews != null && !mNews.isEmpty()) {
                                    mResultNewsList.clear();
                                    mResultNewsList.addAll(mNews);
                                    mResultNewsAdapter.notifyDataSetChanged();
                                    lvResultNews.setVisibility(View.VISIBLE);
                                } else {
                                    lvResult.fillHeaderByData(mResult, SearchActivity.this);
                                    mResultList.clear();
                                    mResultList.addAll(sData.groupinfo);
                                    mResultAdapter.notifyDataSetChanged();
                                    lvResult.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A missing reply or a result code other than 1 hides the hot-group
                            // area in the header and shows the empty text.
                            llGroup.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                        // After any reply the button becomes 取消, so the next tap closes the screen
                        // unless the text changes first.
                        tv_search.setText("取消");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissLoadingDialog();
                        tv_search.setText("取消");
                    }
                });
    }

    @Override
    public void setListener() {
        tv_search.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row 0 is the hot-search header, so it opens nothing; row 3, for example, opens
                // newsList.get(2).
                if (position > 0) {
                    new ItemOpenContext().openContext(SearchActivity.this,
                            newsList.get(position - 1));
                }
            }
        });
        lvResultNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first row of this list is not a news item, so row p opens
                // mResultNewsList.get(p - 1).
                if (position > 0) {
                    new ItemOpenContext().openContext(SearchActivity.this,
                            mResultNewsList.get(position - 1));
                }
            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position > 0) {
                    // FansActivity gets the chosen group through the static GROUPID, not through
                    // intent extras.
                    ConstantValues.GROUPID = mResultList.get(position - 1).id;
                    openActivity(FansActivity.class, null);
                }
            }
        });
        lvStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The flag must be set before setText, because setText calls onTextChanged at
                // once, and that call reads the flag.
                isResultInput = true;
                etContent.setText(mStarList.get(position).starname);
                // Moves the cursor to the end of the inserted star name.
                etContent.setSelection(etContent.getText().length());
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit resets the screen: the header returns to the hot groups, all lists
                // are hidden and emptied.
                llGroup.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                lvStar.setVisibility(View.GONE);
                lvResult.setVisibility(View.GONE);
                lvResultNews.setVisibility(View.GONE);
                mResultList.clear();
                mResultAdapter.notifyDataSetChanged();
                mResultNewsList.clear();
                mResultNewsAdapter.notifyDataSetChanged();
                mStarList.clear();
                mTextAdapter.notifyDataSetChanged();
                // Empty text sends no request and leaves the button on 取消.
                if (TextUtils.isEmpty(s)) {
                    tv_search.setText("取消");
                } else {
                    if (isResultInput) {
                        tv_search.setText("取消");
                        isResultInput = false;
                        search();
                    } else {
                        tv_search.setText("搜索");
                        // A star lookup is sent on every keystroke; searchStar drops replies for
                        // text that has since changed.
                        searchStar(s.toString());
                        lvStar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 搜索明星
     *
     * @param text 输入的明星名
     */
    @SuppressWarnings("deprecation")
    protected void searchStar(final String text) {
        // Looks up stars by name; replies refill mStarList only when their text still matches the
        // box.
        String url = "http://app.fanclub.example/fansorg-api_2_6-search_stars";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("name", text);
        ApiClient.getClientInstance().post(this, url, params,
                new BaseHttpResponseHandler(this, url, params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        JsonSearchList response = GsonUtils.jsonToBean(responseString,
                                JsonSearchList.class);
                        if (response != null && response.result == 1
                                && text.equals(etContent.getText().toString())) {
                            mStarList.clear();
                            mStarList.addAll(response.data);
                            mTextAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void getData() {
        // Cached JSON is shown first if present; the network reply then replaces the cache and is
        // parsed again.
        showLoadingDialog(0);
        String json = InfoConfig.getHomeJson(this, "search");
        if (!TextUtils.isEmpty(json)) {
            parseResult(json);
        }
        String url = "http://app.fanclub.example/peldaro_app-api_news-hot_serarch";
        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post(this, url, params,
                new BaseHttpResponseHandler(this, url, params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        // The raw reply is cached before parsing, whatever its result code.
                        InfoConfig.putHomeJson(SearchActivity.this,
                                "search", responseString);
                        parseResult(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 添加热搜
     *
     * @param tuans 热门团
     */
    private void addHotSearch(List<AdminGroupResult> tuans) {
        // Old chips are removed first, so parsing the cache and then the network reply does not
        // show the chips twice.
        mFlowLayout.removeAllViews();
        if (tuans != null && !tuans.isEmpty()) {
            // One params object is shared by all chips: wrap-content size with 10dp left and top
            // margins.
            ViewGroup.MarginLayoutParams textParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(CommonUtil.dip2px(this, 10),
                    CommonUtil.dip2px(this, 10), 0, 0);
            for (int i = 0; i < tuans.size(); i++) {
                View view = View.inflate(this, R.layout.vw_item_search_txt, null);
                // Final so each chip's click listener opens its own group.
                final AdminGroupResult mData = tuans.get(i);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ConstantValues.GROUPID = mData.id;
                        openActivity(FansActivity.class, null);
                    }
                });
                TextView tvName  = (TextView) view.findViewById(R.id.tv_item_search);
                tvName.setText(mData.name);
                mFlowLayout.addView(view, textParams);
            }
        }
    }

    /**
     * Called up to twice per load, once with the cached JSON and once with the server reply; a
     * result code other than 1 leaves the screen unchanged.
     */
    private void parseResult(String responseString) {
        JsonHotSearch response = GsonUtils.jsonToBean(responseString,
                JsonHotSearch.class);
        if (response != null && response.result == 1) {
            JsonHotSearch.Data data = response.data;
            newsList.clear();
            newsList.addAll(data.news);
            mNewsAdapter.notifyDataSetChanged();
            addHotSearch(data.tuan);
        }
    }

}
