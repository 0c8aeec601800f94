/*
 * Lets the user send feedback text and pages through their past feedback and its replies. getData
 * posts the page number in curPage to the history endpoint and appends each successful page to
 * jsonFeedbackHistories, the same list the adapter shows and the item-click handler reads.
 * Scrolling to load more calls getData again, and curPage only advances after a successful parse.
 * A successful submit resets curPage to 0 and calls getData, so the list is cleared and rebuilt
 * from the first page. initView must run before setListener, because setListener uses the adapter
 * and views that initView creates.
 */
package com.peldaro.ifensiapp.ui.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.FeedbackHistoryAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonFeedbackHistory;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 用户意见反馈
 */
public class FeedbackActivity extends IFBaseActivity {
    private Button btnSubmit;
    private EditText etContent;
    private RecyclerView rvFeedbackHistory;
    private SmartRefreshLayout srlFeedbackHistory;

    /**
     * Index of the next page to request, starting at 0. It only goes up after a successful parse,
     * so a failed page is asked for again on the next load; after pages 0 and 1 load, it holds 2.
     */
    private int curPage;//当前页数
    /**
     * This single list instance is shared with the adapter and is indexed by position in the click
     * handler, so it is cleared and appended to but never replaced.
     */
    private List<JsonFeedbackHistory> jsonFeedbackHistories = new ArrayList<>();
    private FeedbackHistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    public void initView() {
        setTitle("意见反馈");
        btnSubmit = ((Button) findViewById(R.id.btn_submit));
        rvFeedbackHistory = ((RecyclerView) findViewById(R.id.rv_feedback_history));
        srlFeedbackHistory = ((SmartRefreshLayout) findViewById(R.id.srl_feedback_history));
        // Pull-to-refresh is off, so only load-more and the reload after a submit fetch data.
        srlFeedbackHistory.setEnableRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFeedbackHistory.setLayoutManager(layoutManager);
        adapter = new FeedbackHistoryAdapter(this, jsonFeedbackHistories);
        rvFeedbackHistory.setAdapter(adapter);
        etContent = ((EditText) findViewById(R.id.et_feedback));
    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonFeedbackHistory feedbackHistory = jsonFeedbackHistories.get(position);
                // Entries with no reply yet do nothing on tap; only answered entries open the
                // question and answer dialog.
                if (TextUtils.isEmpty(feedbackHistory.reback_content)) {
                    return;
                }
                DialogUtil.getInstance().showFeedbackContentDialog(FeedbackActivity.this, "Q: " + feedbackHistory.back_content, "A: " + feedbackHistory.reback_content);
            }
        });
        srlFeedbackHistory.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    public void getData() {
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("page", curPage + "");
        // The page must be put into the map before encryption, or it would not be part of the
        // encrypted parameters.
        paramsMap = ApiClient.getRsaEncryption(paramsMap);
        String url = UrlClass.newInstance().helpFeedbackList();
        OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(FeedbackActivity.this, url, paramsMap) {
            @Override
            public void onFailure(int errorNo, String msg, Exception e, int id) {
                // The second argument tells finishRefresh whether this was the first-page request.
                finishRefresh(srlFeedbackHistory, curPage == 0);
            }

            @Override
            public void onSuccess(int errorNo, String jsonBean, int id) {
                finishRefresh(srlFeedbackHistory, curPage == 0);
                // A first-page response replaces the list instead of appending to it, which is
                // what rebuilds the history after a submit.
                if (curPage == 0) {
                    jsonFeedbackHistories.clear();
                }
                TBaseBean<List<JsonFeedbackHistory>> bean = GsonUtils.jsonToBean(jsonBean, new TypeToken<TBaseBean<List<JsonFeedbackHistory>>>() {
                });
                if (bean != null && bean.isSuccess()) {
                    curPage++;
                    jsonFeedbackHistories.addAll(bean.data);
                    adapter.resetData(jsonFeedbackHistories);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                showToast("反馈内容不能为空");
                return;
            }
            // Content is checked before login, so empty input shows its toast even for a
            // logged-out user.
            if (isNoLogin()) {
                return;
            }
            // Both callbacks below dismiss this dialog.
            showLoadingDialog(0);
            Map<String, String> paramsMap = ApiClient.getNewParamsMap();
            paramsMap.put("back_content", etContent.getText().toString());
            paramsMap = ApiClient.getRsaEncryption(paramsMap);
            String url = UrlClass.newInstance().helpFeedback();
            OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(FeedbackActivity.this, url, paramsMap) {
                @Override
                public void onFailure(int errorNo, String msg, Exception e, int id) {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(int errorNo, String jsonBean, int id) {
                    dismissLoadingDialog();
                    BaseBean bean = GsonUtils.jsonToBean(jsonBean, BaseBean.class);
                    if (bean != null) {
                        if (bean.isSuccess()) {
                            etContent.setText("");
                            // Restarting from page 0 makes getData clear the list and refetch it,
                            // so the new entry shows up.
                            curPage = 0;
                            getData();
                        }
                        // The server message is shown whether or not the submit succeeded, as long
                        // as the response parsed.
                        showToast(bean.msg);
                    }
                }
            });
        }
    }
}
