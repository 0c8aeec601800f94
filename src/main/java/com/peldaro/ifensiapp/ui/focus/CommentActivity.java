/*
 * Shows a list of comments for one article that can be refreshed or extended, and lets a logged-in
 * user post a comment from the keyboard's send key. The article id and an integer type come from
 * the launching Intent. The type picks one of two comment services, each with its own endpoint and
 * parameter names, for both listing and posting. The comments list is shared by the adapter and
 * the network callbacks: a refresh replaces its contents, a load-more appends to them, and a
 * successful post clears the field and triggers a refresh.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.EListCommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 评论
 */
public class CommentActivity extends IFBaseActivity {
    private XRecyclerView xrvComment;
    private EListCommentAdapter mEListCommentAdapter;
    /**
     * Handed to the adapter at construction and changed in place by getData's success callback;
     * its size is passed along when building the request parameters.
     */
    private List<JsonCommentList.FocusComment> comments= new ArrayList<>();
    private EditText et;
    private ImageView iv_menu;
    private String articleid;
    /**
     * Read from the "intenttype" extra, defaulting to 0; 1 selects the comment-api endpoints, and
     * any other value selects the ugc endpoints.
     */
    private int intentType;

    /**
     * Set by the loading listener and by sendComment before each getData call, and read when the
     * response arrives to choose between replacing and appending; it starts true so a first load
     * replaces.
     */
    private boolean isRefresh= true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its click listener.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Null when the extra is absent, and then put into the request parameters as is.
        articleid = intent.getStringExtra("articleid");
        intentType = intent.getIntExtra("intenttype", 0);

        ((TextView)findViewById(R.id.tv_title)).setText("评论");
        iv_menu = (ImageView)findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.GONE);
        xrvComment = (XRecyclerView) findViewById(R.id.xrv_comment);
        LinearLayoutManager manager= new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvComment.setLayoutManager(manager);

        et = (EditText) findViewById(R.id.et);
        // Makes the keyboard's action key report IME_ACTION_SEND, which is the only action the
        // editor listener below handles.
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEListCommentAdapter= new EListCommentAdapter(intentType, this, comments);
        xrvComment.setAdapter(mEListCommentAdapter);
    }

    @Override
    public void setListener() {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // A logged-out user is sent to the login screen, and the typed text stays
                        // in the field.
                        if (mInfo.isLogin()){
                            sendComment();
                        }else {
                            openActivity(LoginActivity.class, null);
                        }
                        break;
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        xrvComment.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh= true;
                getData();
            }

            @Override
            public void onLoadMore() {
                isRefresh= false;
                getData();
            }
        });
    }

    @Override
    public void getData() {
        String url= "http://search.app.newsportal.example/ugc/getCommentList";
        // Receives the refresh flag and the current count, for example false and 20 on a load-more
        // after 20 comments.
        RequestParams params = ApiClient.setSecDataToParams(isRefresh, comments.size());
        if (intentType == 1){
            url = "http://comment.app.newsportal.example/comment-api_3_2_4-commentlist";
            params.put("contentid", articleid);
            params.put("isreply", "1");
            // This service is asked for a fixed limit of 100 items per request.
            params.put("limit", 100);
            params.put("moduleid", "3");
        }else {
            params.put("articleid", articleid);
            params.put("memberid", mInfo.getId()); //memberid
        }

        ApiClient.getClientInstance().post(this, url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Stops the refresh or load-more indicator before parsing, so it stops even when
                // the body does not parse or reports an error.
                xrvComment.loadComplete();
                JsonCommentList response = GsonUtils.jsonToBean(responseString, JsonCommentList.class);
                if (response!= null){
                    // A result of 1 means success; any other value shows a generic error toast and
                    // leaves the list unchanged, while an unparsable body shows nothing.
                    if (response.result== 1){
                        if (isRefresh){
                            // Cleared only on refresh, so a load-more adds the new page after the
                            // existing items.
                            comments.clear();
                        }
                        comments.addAll(response.data);
                        mEListCommentAdapter.resetData(comments);
                    }else {
                        showToast(R.string.error_data);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // A failed request only stops the indicator and keeps the current list.
                xrvComment.loadComplete();
            }
        });
    }

    private void sendComment(){
        // The no-argument variant carries no refresh flag or count.
        RequestParams params = ApiClient.setSecDataToParams();
        String url = "http://search.app.newsportal.example/ugc/addCommentNew";

        if (intentType == 1){
            url = "http://comment.app.newsportal.example/comment-api_3_2_4-add_comment";
            params.put("contentid", articleid);
            // Put as an int here, whereas getData puts "3" as a string.
            params.put("moduleid", 3);
            params.put("content", et.getText().toString());
            params.put("username", mInfo.getNickname());
            params.put("headface", mInfo.getImg());
        }else {
            params.put("articleid", articleid);
            params.put("content", et.getText().toString());
            params.put("memberid", mInfo.getId());
        }

        // Unlike the list request, the post is sent with get.
        ApiClient.getClientInstance().get(this, url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null){
                    // The server's message is shown whatever the result code is.
                    showToast(baseBean.errmsg);
                }

                //清空输入框
                et.setText("");
                // A successful post forces a full refresh, so the list is rebuilt from the start.
                // With no failure override, a failed post leaves the text in the field.
                isRefresh= true;
                getData();
            }
        });

    }
}
