/*
 * Shows the comment list for one activity and lets the user post a new comment. getData reads the
 * activity id, module id and VIP flag from the Intent, attaches the adapter and loads the first
 * page through getList. Each list request posts the activity id, module id and a lastid cursor;
 * parseCommentList then replaces or appends rows depending on upOrDown, which the pull-down and
 * pull-up handlers set just before calling getList. Posting goes from the keyboard's send action
 * to clickComment, then parseAddComment, which clears the input box and reloads the first page
 * once the server accepts the comment. getData uses mSource and mRefreshListView, so initView must
 * run before it.
 */
package com.peldaro.ifensiapp.ui.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CommentListAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.CommentResult;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 活动评论列表的页面
 *
 */
public class CommentListActivity extends IFBaseActivity {

    /**
     * Holds this activity so the anonymous listeners and response handlers can pass it wherever a
     * Context is needed.
     */
    private Context context;
    /**
     * 评论列表
     */
    private PullToRefreshListView mRefreshListView;
    private LinearLayout ll_bottom_edit;
    private EditText etComment;
    private CommentListAdapter mAdapter;
    private List<CommentResult.EventCommentData> mSource;
    /**
     * 最上方标题
     */
    private TextView tv_title;
    /**
     * 是否上提下拉
     */
    private boolean upOrDown = true;
    /**
     * 1 仅限vip评论
     */
    private int isvip;
    /**
     * 活动id
     */
    private String activityid;
    /**
     * 模块id
     */
    private int moduleid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; view lookup, listeners and the first request are left to
        // initView, setListener and getData.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_comments);
    }

    private void initHeadBar() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.fans_comment));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.drawable.ic_zc_back_white);
    }

    private void initBottomBar() {
        etComment = (EditText) findViewById(R.id.et_comment);
        ll_bottom_edit = (LinearLayout) findViewById(R.id.ll_bottom_edit);
        ll_bottom_edit.setBackgroundResource(R.drawable.bg_club_event_comment_edit);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_comment);
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The list shows tv_empty in place of rows whenever the adapter has no items.
        mRefreshListView.setEmptyView(tv_empty);

        // mSource is created here because getData later passes this same list to the adapter.
        mSource = new ArrayList<>();
        initHeadBar();
        initBottomBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 发表一条评论
     */
    private void clickComment() {
        // A user who is not logged in is sent to the login screen, and the typed text stays in the
        // box.
        if (!mInfo.isLogin()) {
            openActivity(LoginActivity.class, null);
        } else {
            String content = etComment.getText().toString();
            // Only a zero-length string is rejected here, so text made only of spaces is still
            // posted.
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.fans_detail_comment_hint);
            } else {
                // The keyboard is hidden before the blocking dialog, and the dialog is dismissed
                // in both callbacks.
                CommonUtil.hideSoftInput(getCurrentFocus());
                showLoadingDialog(R.string.fans_comment_ing);
                // The same URL is also passed to BaseHttpResponseHandler as its tag, together with
                // the params.
                String tag = "http://api.comments.example/Comment/add_comment/";
                HashMap<String, Object> mParams = ApiClient.getNewParamsMap();
                mParams.put("contentid", activityid);//活动id
                mParams.put("moduleid", moduleid);//模块id
                mParams.put("content", content);//评论内容
                RequestParams params = ApiClient.getNativeRsaParams(context, mParams);
                ApiClient.getClientInstance().post(tag, params, new BaseHttpResponseHandler(context, tag, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        parseAddComment(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }


    /**
     * 解析评论列表
     *
     * @param jsonstr
     */
    private void parseCommentList(String jsonstr) {
        CommentResult mResult = GsonUtils.jsonToBean(jsonstr, CommentResult.class);
        // Rows change only when the response parses and result is 1; any other reply leaves the
        // current list as it is.
        if (mResult != null && mResult.result == 1) {
            // With 20 rows shown, a pull-down reply of 20 rows leaves 20, while a pull-up reply of
            // 10 rows leaves 30.
            if (upOrDown) {
                mSource.clear();
            }
            mSource.addAll(mResult.data);
            mAdapter.resetData(mSource);
        }
        // The refresh indicator is stopped whether or not the response was accepted, so a pull
        // gesture never stays spinning.
        mRefreshListView.onRefreshComplete();
    }

    /**
     * 提交评论后的数据回调
     *
     * @param jsonstr
     */
    private void parseAddComment(String jsonstr) {
        BaseBean baseBean = GsonUtils.jsonToBean(jsonstr, BaseBean.class);
        if (baseBean != null) {
            // Only result 1 clears the box and reloads, but the server's errmsg is shown as a
            // toast in either case.
            if (baseBean.result == 1) {
                etComment.setText("");//清空评论框中内容
                // Setting upOrDown first makes the reload replace the list, so the new comment
                // appears at the top instead of being appended.
                upOrDown = true;
                getList(false, "");//评论成功后重新获取列表
            }
            showToast(baseBean.errmsg);
        }
    }

    /**
     * 设置各个view的监听器
     */
    @Override
    public void setListener() {
        // Input is cut off at 140 characters as it is typed.
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always asks for the first page, sent as lastid "0", without a
                // loading dialog.
                upOrDown = true;
                getList(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                upOrDown = false;
                // The cursor is the id of the last row shown; for example, with 3 rows it is
                // mSource.get(2).getId(). An empty list gives "", which getList sends as "0".
                String lastid = (mSource == null || mSource.isEmpty()) ? "" : mSource.get(mSource.size() - 1).getId();
                getList(false, lastid);
            }

        });
        etComment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the end of a touch is checked, so the press itself reaches the EditText as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!mInfo.isLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        // Returning true consumes the event, so the EditText's own touch handling,
                        // which would focus it and open the keyboard, is skipped.
                        return true;
                    }
                    // The VIP gate applies only to module 1 when the activity is marked VIP-only
                    // and the current user's VIP value is 0.
                    if (moduleid == 1 && isvip == 1 && mInfo.getVip() == 0) {
                        showToast(R.string.toast_vip_join);
                        return true;
                    }
                }
                return false;
            }
        });
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's send action is the only way a comment gets posted from this
                // screen; returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {//软键盘点击发送时发表评论
                    clickComment();//发表评论
                }
                return false;
            }
        });
    }

    /**
     * 获取传过来的参数
     */
    @Override
    public void getData() {
        Intent intent = getIntent();
        isvip = intent.getIntExtra("isvip", 0);
        activityid = intent.getStringExtra("activityid");
        // The module id comes from the "acttype" extra and falls back to -1 when that extra is
        // absent.
        moduleid = intent.getIntExtra("acttype", -1);

        // The adapter is built with the same list that parseCommentList fills, and resetData then
        // hands it the updated list.
        mAdapter = new CommentListAdapter(context, mSource, moduleid);
        mRefreshListView.setAdapter(mAdapter);
        // The first load shows the loading dialog and asks for the first page.
        getList(true, "");
    }

    /**
     * 获取评论列表
     *
     * @param isFirst 是否显示加载框
     * @param id      评论id
     */
    public void getList(boolean isFirst, String id) {
        if (isFirst) {
            // Passing 0 to showLoadingDialog, rather than a string resource id, is how this first
            // load asks for the dialog.
            showLoadingDialog(0);
        }
        String tag = "http://api.comments.example/Comment/commentlist/";
        HashMap<String, Object> mParams = ApiClient.getNewParamsMap();
        mParams.put("contentid", activityid);//活动id
        mParams.put("moduleid", moduleid);//模块id
        // An empty id becomes "0", so getList(false, "") and a pull-up on an empty list both
        // request the first page.
        if (!TextUtils.isEmpty(id)) {
            mParams.put("lastid", id);
        } else {
            mParams.put("lastid", "0");//评论id
        }
        RequestParams params = ApiClient.getNativeRsaParams(context, mParams);
        ApiClient.getClientInstance().post(tag, params, new BaseHttpResponseHandler(context, tag, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                parseCommentList(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
                // On failure the pull indicator is also stopped here, because parseCommentList,
                // which normally does this, is not reached.
                mRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 没有数据时提示并结束刷新
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 0 are handled: they show the no-data toast and stop the
            // pull indicator.
            if (msg.what == 0) {
                showToast(R.string.fans_no_data);
                mRefreshListView.onRefreshComplete();
            }
        }
    };

}
