/*
 * Shows one group topic with a header (author, time, title, text, images) above a paged comment
 * list, and lets the user collect, share, comment on, report, stick, unstick or delete it. getData
 * reads the topic id and stick flag from the intent and calls getHuaTiContent, which clears the
 * list and posts a detail request. parseDetailResult then fills the header and hot comments and
 * requests the first comment page, which CommentReponseHandler appends to mCommentList before
 * handing the list to the adapter. Pull-down repeats the whole load from offset 0, while pull-up
 * advances mStart by 15 and reuses the same shared handler.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.TopicDetailAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.CommentListResult;
import com.peldaro.ifensiapp.bean.DetailComment;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.TopicDetail;
import com.peldaro.ifensiapp.bean.TopicDetailResult;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FansTopicDetailActivity extends IFBaseActivity {

    /**
     * The activity itself, assigned in onCreate and used as the Context for inflation, intents and
     * every response handler.
     */
    private Context context;

    private ImageView mIvCollect;
    private ImageView mIvShare;
    private TextView mTvManage;
    private TextView mTvReport;
    private TextView mTvStick;

    private TextView mTvCancelStick;
    private TextView mTvDelete;
    private TextView mTvSendComment;

    private View mVHeader;
    private View mVFooter;


    private EditText mEtComment;

    /**
     * Text of the comment being sent, read from mEtComment in onClick just before sendComment
     * posts it.
     */
    private String mContent;
    /**
     * Quoted-reply text sent as "recontent": built from the ConstantValues reply fields when
     * replying to a comment, and empty for a reply to the topic itself.
     */
    private String mRecontent;
    /**
     * Member the comment is addressed to: either ConstantValues.REPLYUID or the topic author's id,
     * chosen in onClick.
     */
    private String mToMemberId;

    /**
     * Its public state field is read in onClick, where 2 selects a reply to a comment, and reset
     * to 0 after a comment is sent.
     */
    private TopicDetailAdapter mContentAdapter;


    private LinearLayout mLlImgs;
    private RoundedImageView mRivHeadface;
    private TextView mTvHeaderName;
    private TextView mTvHeaderTime;
    private TextView mTvHeaderTitle;
    private TextView mTvHeaderContent;


    private PullToRefreshListView mPlContent;

    /**
     * Offset of the comment page last requested; 0 means the first page. Each pull-up adds 15, and
     * CommentReponseHandler subtracts 15 when a later page fails. For example, two pull-ups give
     * 30, and a failed third page (45) falls back to 30.
     */
    private int mStart = 0;
    /**
     * Comment permission copied from TopicDetail.getCheck(); while it is 0, touching or typing in
     * the comment box only shows a hint toast. It stays 0 until a detail response arrives.
     */
    private int mIsCheck = 0;

    /**
     * Topic id taken from the intent extra "huatiid"; it is sent with every request on this
     * screen.
     */
    private String mTopicId;

    /**
     * Group id learned from the detail response, so it is not yet known when the first detail
     * request is built.
     */
    private String mGroupId;

    /**
     * 1 when the user has collected the topic. It chooses between the add and delete collection
     * requests and changes only after the server returns result 1.
     */
    private int mIsCollect;


    /**
     * Replaced by the detail response's image list. It is also handed to ConstantValues.TUANPICURL
     * when an image is tapped.
     */
    private List<GroupImg> mImglist = new ArrayList<GroupImg>();


    /**
     * The single list shared with the adapter. It holds a hot-section marker DetailComment(true,
     * n) followed by up to three hot comments, then a marker DetailComment(false, total) followed
     * by each loaded comment page. Only getHuaTiContent clears it.
     */
    private List<DetailComment> mCommentList = new ArrayList<DetailComment>();


    private TopicDetail mTopicContent;


    /**
     * Suppresses the server error toast for the first comment-list response; any response sets it
     * to false.
     */
    private boolean mIsFirst = true;

    /**
     * True when the topic's role id is "2" or "3"; passed to the adapter with every list update.
     */
    private boolean mIsManage = false;


    private AsyncHttpClient mClient = ApiClient.getClientInstance();


    /**
     * Parameters of the most recent comment-list request, overwritten on each first-page or
     * pull-up request.
     */
    private RequestParams mParams;
    /**
     * One handler instance serves every comment-list request. Its branches read mStart when the
     * response arrives, not when the request was sent.
     */
    private CommentReponseHandler mCommentHander = new CommentReponseHandler(this, "http://comment.app.example/comment-api_3_2_4-commentlist");

    /**
     * Starts from the intent extra "istop" and flips on a successful stick or unstick. It decides
     * which of the stick and unstick buttons the manage toggle reveals.
     */
    private boolean mIsTop;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_fans_topic_detail);
    }

    @Override
    public void onClick(View v) {

        // Dispatcher for the back, report, send, manage, stick, unstick, delete, collect and share
        // views, all registered in setListener.
        switch (v.getId()) {

            case R.id.iv_back:

                finish();
                break;

            case R.id.iv_topic_detail_collect:

                // Collecting needs a logged-in user; otherwise the login screen opens and nothing
                // is sent.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }

                // Both branches send type "1" with the topic id. The icon and mIsCollect are
                // updated only in parseCollect or parseCancelCollect, so a failed request leaves
                // the state unchanged.
                if (mIsCollect == 1) {

                    RequestParams params = ApiClient.setSecDataToParams();
                    params.put("type", "1");
                    params.put("contentid", mTopicId);
                    ApiClient.cancelColloect(new BaseHttpResponseHandler(context, "http://member.app.example/member-api_3_2_4-del_collection", params) {
                        @Override
                        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            parseCancelCollect(responseString);
                        }
                    }, params);


                } else {

                    RequestParams params = ApiClient.setSecDataToParams();
                    params.put("type", "1");
                    params.put("contentid", mTopicId);
                    ApiClient.collect(new BaseHttpResponseHandler(context, "http://member.app.example/member-api_3_2_4-add_collection", params) {
                        @Override
                        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            parseCollect(responseString);
                        }
                    }, params);
                }

                break;

            case R.id.iv_topic_detail_share:

                if (mTopicContent != null) {
                    // Sharing waits for the detail to load. For topic id "42", the URL is
                    // ConstantValues.SHARE_PREFIX followed by "t_42.html".
                    String shareUrl = ConstantValues.SHARE_PREFIX + "t_" + mTopicId + ".html";
                    ShareUtil.getInstance().showShare(this, "", mTopicContent.getTitle(), mTopicContent.getContent(), shareUrl, mTopicContent.getGroup_pic(), null, "");
                }

                break;


            case R.id.tv_topic_detail_send:

                // The text is read before the login check, so a user who is not logged in leaves
                // the typed text in place after being sent to the login screen.
                mContent = mEtComment.getText().toString();

                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }

                // Empty text only shows the hint toast, and no request is made.
                if (TextUtils.isEmpty(mContent)) {
                    showToast(R.string.fans_detail_comment_hint);
                    return;
                }

                mEtComment.setHint(R.string.fans_topic_detail_hint);

                CommonUtil.hideSoftInput(mTvSendComment);

                // Adapter state 2 marks a reply to a specific comment: the target and the quoted
                // text come from the static reply fields in ConstantValues. Otherwise the comment
                // goes to the topic author with an empty quote. If the detail has not loaded,
                // mToMemberId keeps its previous value.
                if (mContentAdapter.state == 2) {
                    mToMemberId = ConstantValues.REPLYUID;
                    mRecontent = "\u56de\u590d" + ConstantValues.REPLYNAME + ":" + ConstantValues.REPLYCONTENT;
                } else {
                    if (mTopicContent != null) {
                        mToMemberId = mTopicContent.getMemberid();
                    }
                    mRecontent = "";
                }

                sendComment();

                break;


            case R.id.tv_topic_detail_manage:

                // The delete button's visibility is the open/closed state of the manage panel.
                // Opening shows delete plus whichever of unstick or stick matches mIsTop; closing
                // hides all three and restores the manage background.
                if (mTvDelete.getVisibility() == View.GONE) {
                    if (mIsTop) {
                        mTvCancelStick.setVisibility(View.VISIBLE);
                    } else {
                        mTvStick.setVisibility(View.VISIBLE);
                    }
                    mTvManage.setBackgroundResource(R.drawable.vw_fans_topic_manage_off);
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
                    mTvDelete.setVisibility(View.GONE);
                    mTvCancelStick.setVisibility(View.GONE);
                    mTvStick.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_topic_detail_delete:
                getDelete();
                break;

            case R.id.tv_topic_detail_cancelStick:
                deleteZhiDing();
                break;


            case R.id.tv_topic_detail_stick:
                setZhiDing();
                break;


            case R.id.tv_topic_detail_report:

                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                // The report call takes the fixed type "2", a fixed label and the topic id; login
                // is required first.
                ApiClient.getInstance().report("2", "\u8bdd\u9898\u4e3e\u62a5", mTopicId, context);

                break;


        }


    }

    /**
     * Asks the server to unstick the topic in mGroupId. On result 1 it swaps the stick buttons,
     * clears mIsTop and posts IFFansTopicEvent to EventBus subscribers. A response that does not
     * parse shows no toast at all.
     */
    private void deleteZhiDing() {

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("topicid", mTopicId);
        mClient.post("http://mob.app.example/topic-api_3_2_4-cancel_stick", params, new BaseHttpResponseHandler(context, "http://mob.app.example/topic-api_3_2_4-cancel_stick", params) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        mTvCancelStick.setVisibility(View.GONE);
                        mTvStick.setVisibility(View.VISIBLE);
                        mIsTop = false;
                        EventBus.getDefault().post(new IFEvent.IFFansTopicEvent());
                        showToast(R.string.fans_cancel_stick_success);
                    } else {
                        showToast(R.string.fans_cancel_stick_fail);
                    }
                }
            }
        });

    }

    /**
     * Counterpart of deleteZhiDing: on result 1 it shows the unstick button, sets mIsTop and posts
     * the same IFFansTopicEvent.
     */
    private void setZhiDing() {

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("topicid", mTopicId);
        mClient.post("http://mob.app.example/topic-api_3_2_4-stick", params, new BaseHttpResponseHandler(context, "http://mob.app.example/topic-api_3_2_4-stick", params) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        mTvStick.setVisibility(View.GONE);
                        mTvCancelStick.setVisibility(View.VISIBLE);
                        mIsTop = true;
                        EventBus.getDefault().post(new IFEvent.IFFansTopicEvent());
                        showToast(R.string.fans_stick_success);
                    } else {
                        showToast(R.string.fans_stick_fail);
                    }
                }
            }
        });


    }

    /**
     * Deletes the topic. On result 1 it posts IFFansTopicEvent and closes the screen; on any other
     * result it stays open with a failure toast.
     */
    private void getDelete() {

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("topicid", mTopicId);
        mClient.post("http://mob.app.example/topic-api_3_2_4-del_topic", params, new BaseHttpResponseHandler(context, "http://mob.app.example/topic-api_3_2_4-del_topic", params) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        EventBus.getDefault().post(new IFEvent.IFFansTopicEvent());
                        showToast(R.string.fans_delete_success);
                        finish();
                    } else {
                        showToast(R.string.fans_delete_fail);
                    }
                }
            }
        });


    }

    @Override
    public void initView() {


        // The header is inflated without a parent and then attached to the ListView, so its image
        // container mLlImgs is reached through mVHeader.
        mVHeader = LayoutInflater.from(context).inflate(R.layout.layout_fans_topic_detail_header, null);
        mLlImgs = (LinearLayout) mVHeader.findViewById(R.id.ll_topic_detail_img);

        mPlContent = (PullToRefreshListView) findViewById(R.id.pl_topic_detail);
        ListView mLvContent = mPlContent.getRefreshableView();
        // The header and footer are added before setAdapter below, which ListView requires on
        // older Android versions.
        mLvContent.addHeaderView(mVHeader);

        mVFooter = LayoutInflater.from(context).inflate(R.layout.layout_fans_detail_footer, null);
        mLvContent.addFooterView(mVFooter);

        mEtComment = (EditText) findViewById(R.id.et_topic_detail_comment);
        mTvSendComment = (TextView) findViewById(R.id.tv_topic_detail_send);
        mTvCancelStick = (TextView) findViewById(R.id.tv_topic_detail_cancelStick);
        mTvDelete = (TextView) findViewById(R.id.tv_topic_detail_delete);

        mTvStick = (TextView) findViewById(R.id.tv_topic_detail_stick);
        mIvCollect = (ImageView) findViewById(R.id.iv_topic_detail_collect);
        mIvShare = (ImageView) findViewById(R.id.iv_topic_detail_share);
        mTvManage = (TextView) findViewById(R.id.tv_topic_detail_manage);

        mRivHeadface = (RoundedImageView) findViewById(R.id.riv_topic_detail_headface);
        mTvHeaderName = (TextView) findViewById(R.id.tv_topic_detail_name);
        mTvHeaderTime = (TextView) findViewById(R.id.tv_topic_detail_date);
        mTvReport = (TextView) findViewById(R.id.tv_topic_detail_report);

        mTvHeaderTitle = (TextView) findViewById(R.id.tv_topic_detail_title);
        mTvHeaderContent = (TextView) findViewById(R.id.tv_topic_detail_content);

        // The adapter receives the same mCommentList instance, plus the comment box and this
        // activity for its reply handling.
        mContentAdapter = new TopicDetailAdapter(context, mCommentList, mEtComment, this);
        mLvContent.setAdapter(mContentAdapter);


    }

    /**
     * Adds one image row for mImglist entry i inside the header. Tapping it stores the whole list
     * in ConstantValues.TUANPICURL and opens AlbumPagerActivity at position i with ACTION 2.
     */
    private void addImage(final int i) {

        View view = View.inflate(this, R.layout.layout_fans_detail_img, null);

        ImageView img = (ImageView) view.findViewById(R.id.iv_item_detail);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ConstantValues.TUANPICURL = mImglist;
                Intent it = new Intent(context, AlbumPagerActivity.class);
                it.putExtra("position", i);
                it.putExtra("ACTION", 2);
                startActivity(it);


            }
        });


        // The index is valid because parseDetailResult calls this only for indices 0 to size-1 of
        // the freshly assigned mImglist.
        GroupImg groupalbum = mImglist.get(i);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();

        int width = groupalbum.getWidth();
        int height = groupalbum.getHeight();

        // scale the image height to fill the screen width
        float option = (float) AppContext.width / width;
        // Example: with AppContext.width 1080 and a 540x300 image, option is 2.0 and the row
        // height becomes 600.
        params.height = (int) (height * option);

        img.setLayoutParams(params);

        ImageLoader.getInstance().displayImage(groupalbum.getUrl(), img, DisplayOptionsUtil.getDefaultOptions());

        mLlImgs.addView(view);
    }


    /**
     * Posts the comment with the topic id, group id, target member, quote, module "1", the current
     * user's nickname and avatar, and the text. On result 1 it clears the box, leaves reply mode
     * (state 0) and reloads the whole topic so the new comment appears. Otherwise it shows the
     * server's errmsg.
     */
    private void sendComment() {

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("contentid", mTopicId);
        params.put("type", "");
        params.put("groupid", mGroupId);
        params.put("tomemberid", mToMemberId);
        params.put("recontent", mRecontent);
        params.put("moduleid", "1");
        params.put("username", mInfo.getNickname());
        params.put("headface", mInfo.getImg());
        params.put("content", mContent);

        ApiClient.addComment(new BaseHttpResponseHandler(context, "http://comment.app.example/comment-api_3_2_4-add_comment", params) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast(R.string.fans_comment_success);
                        mEtComment.setText("");
                        mEtComment.clearFocus();
                        mContentAdapter.state = 0;
                        getHuaTiContent();
                    } else {
                        showToast(baseBean.errmsg);
                    }
                }


            }
        }, params);


    }


    @Override
    public void setListener() {

        // On finger up or cancel, a user who is not logged in is sent to the login screen, and a
        // user without comment permission gets a toast. Returning true consumes that event, so the
        // EditText does not process it.
        mEtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!mInfo.isLogin()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return true;
                    }
                    if (mIsCheck == 0) {
                        showToast(R.string.fans_detail_comment_join_hint);
                        return true;
                    }
                }
                return false;
            }
        });

        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This runs on every text change. Without permission each change repeats the
                // toast. Otherwise non-empty text replaces the collect and share icons with the
                // send button, and empty text restores them.
                if (mIsCheck == 0) {
                    showToast(R.string.fans_detail_comment_join_hint);
                } else {
                    if (s.length() > 0) {
                        mIvCollect.setVisibility(View.GONE);
                        mIvShare.setVisibility(View.GONE);
                        mTvSendComment.setVisibility(View.VISIBLE);
                    } else {
                        mIvCollect.setVisibility(View.VISIBLE);
                        mIvShare.setVisibility(View.VISIBLE);
                        mTvSendComment.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Image loading keeps running during normal scrolling and pauses only while the list is
        // flung.
        mPlContent.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        mPlContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down reloads the topic, the hot comments and comment page 0 from scratch.
                getHuaTiContent();


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The offset is advanced before the request. For example, 0 becomes 15, and the
                // shared handler subtracts 15 again if this page fails.
                mStart += 15;

                RequestParams params = ApiClient.setSecDataToParams();
                params.put("moduleid", "1");
                params.put("groupid", mGroupId);
                params.put("contentid", mTopicId);
                params.put("type", "");
                params.put("start", Integer.toString(mStart));
                mParams = params;
                ApiClient.getCommentList(mCommentHander, params);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);

        mTvReport.setOnClickListener(this);

        mTvSendComment.setOnClickListener(this);

        mTvManage.setOnClickListener(this);
        mTvCancelStick.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvStick.setOnClickListener(this);

        mIvCollect.setOnClickListener(this);
        mIvShare.setOnClickListener(this);


    }


    /**
     * Handles the detail response. A result of 1 with data fills the header, rebuilds the images,
     * sets the collect and permission state, appends the hot section, and then requests the first
     * comment page. Any other result opens a hint dialog whose OK closes the screen. A response
     * that does not parse changes nothing and leaves the pull-to-refresh running.
     */
    private void parseDetailResult(String result) {

        TopicDetailResult mResult = GsonUtils.jsonToBean(result, TopicDetailResult.class);

        if (mResult != null) {
            if (mResult.result == 1) {

                mTopicContent = mResult.data;

                if (mTopicContent != null) {

                    mGroupId = mTopicContent.getGroupid();

                    String mRoleId = mTopicContent.getRoleid();
                    // Only role ids "3" and "2" reveal the manage button and enable manage mode in
                    // the adapter.
                    if (!TextUtils.isEmpty(mRoleId) && (mRoleId.equals("3") || mRoleId.equals("2"))) {
                        mTvManage.setVisibility(View.VISIBLE);
                        mIsManage = true;
                    } else {
                        mTvManage.setVisibility(View.GONE);
                        mIsManage = false;
                    }


                    mTvHeaderTime.setText(DateUtils.getDateFromCurrent(mTopicContent.getCreatetime()));
                    mTvHeaderTitle.setText(mTopicContent.getTitle());
                    mTvHeaderContent.setText(mTopicContent.getContent());


                    ImageLoader.getInstance().displayImage(mTopicContent.getHeadface(), mRivHeadface, headfaceOptions);

                    mImglist = mTopicContent.getImglist();

                    mTvHeaderName.setText(mTopicContent.getNick());
                    // Existing image rows are removed first, so a reload does not duplicate them.
                    mLlImgs.removeAllViews();
                    if (mImglist != null && mImglist.size() > 0) {
                        for (int i = 0; i < mImglist.size(); i++) {
                            addImage(i);
                        }
                    }

                    mIsCollect = mTopicContent.getIscollection();

                    if (mIsCollect == 1) {
                        mIvCollect.setBackgroundResource(R.drawable.vw_fans_collect_on);
                    } else {
                        mIvCollect.setBackgroundResource(R.drawable.vw_fans_collect_off);
                    }

                    mIsCheck = mTopicContent.getCheck();


                    // show at most three hot comments
                    List<DetailComment> list = mTopicContent.getHotcommentlist();
                    // Example: five hot comments give a marker DetailComment(true, 3) followed by
                    // the first three, each flagged hot. An empty or null list adds no hot
                    // section.
                    if (list != null && !list.isEmpty()) {

                        int i = 0;

                        if (list.size() > 3) {
                            i = 3;
                        } else {
                            i = list.size();
                        }

                        mCommentList.add(new DetailComment(true, i));
                        for (int j = 0; j < i; j++) {
                            DetailComment mComment = list.get(j);
                            mComment.setHot(true);
                            mCommentList.add(mComment);
                        }
                    }

                    // This request uses mStart, which getHuaTiContent reset to 0 before sending
                    // the detail request, so CommentReponseHandler adds the all-comments marker.
                    RequestParams params = ApiClient.setSecDataToParams();
                    params.put("moduleid", "1");
                    params.put("groupid", mGroupId);
                    params.put("contentid", mTopicId);
                    params.put("type", "");
                    params.put("start", Integer.toString(mStart));
                    mParams = params;
                    ApiClient.getCommentList(mCommentHander, params);


                }


            } else {
                DialogUtil.getInstance().showHintDialog(this, "\u63d0\u793a", mResult.errmsg, "\u786e\u5b9a", new IOnClickOkListener() {
                    @Override
                    public void onClickOk() {
                        finish();
                    }

                    @Override
                    public void onFailed() {

                    }
                }, false, false);
            }
            // Reached for every parsed response, successful or not, so the pull-down indicator
            // stops. The loading dialog was already dismissed in the handler.
            mPlContent.onRefreshComplete();
        }


    }


    @Override
    public void getData() {

        // Both extras come from the launching intent; "istop" defaults to false when it is absent.
        mTopicId = getIntent().getStringExtra("huatiid");

        mIsTop = getIntent().getBooleanExtra("istop", false);


        // The dialog is dismissed in both the success and the failure callbacks of
        // getHuaTiContent.
        showLoadingDialog(0);

        getHuaTiContent();

    }


    /**
     * Restarts loading from the beginning: it resets the page offset and empties mCommentList at
     * once. The adapter sees the emptied list only when the comment handler next calls
     * setCommentList.
     */
    public void getHuaTiContent() {

        mStart = 0;

        mCommentList.clear();

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("topicid", mTopicId);
        params.put("start", mStart);
        params.put("iscomment", "1");
        // The detail request carries the group id, topic id, offset and iscomment "1". Its result
        // goes to parseDetailResult.
        mClient.post("http://mob.app.example/topic-api_3_2_4-topicdetail", params, new BaseHttpResponseHandler(context, "http://mob.app.example/topic-api_3_2_4-topicdetail", params) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                parseDetailResult(responseString);
            }

            // On failure the list stays cleared and no retry is made; only the dialog and the
            // refresh indicator are stopped.
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
                mPlContent.onRefreshComplete();
            }
        });

    }


    /**
     * Marks the topic collected only when the server returns result 1; an unparsable response
     * shows nothing.
     */
    private void parseCollect(String responseString) {

        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (baseBean != null) {
            if (baseBean.result == 1) {
                mIsCollect = 1;
                showToast(R.string.fans_collect_success);
                mIvCollect.setBackgroundResource(R.drawable.vw_fans_collect_on);
            } else {
                showToast(R.string.fans_collect_fail);
            }
        }
    }

    /**
     * Mirror of parseCollect: result 1 sets mIsCollect to 0 and switches the icon off.
     */
    private void parseCancelCollect(String responseString) {

        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (baseBean != null) {
            if (baseBean.result == 1) {
                mIsCollect = 0;
                showToast(R.string.fans_cancel_collect_success);
                mIvCollect.setBackgroundResource(R.drawable.vw_fans_collect_off);
            } else {
                showToast(R.string.fans_cancel_collect_fail);
            }
        }

    }


    /**
     * Appends each comment page to mCommentList. On the first page (mStart 0) it first adds a
     * marker DetailComment(false, n), where n is the server's total, or 0 after an error or
     * unparsable response. Null data counts as an empty page.
     */
    class CommentReponseHandler extends BaseHttpResponseHandler {

        public CommentReponseHandler(Context context, String url) {
            super(context, url, mParams);
        }

        @Override
        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);

            CommentListResult mResult = GsonUtils.jsonToBean(responseString, CommentListResult.class);
            if (mResult != null) {
                if (mResult.result == 1) {

                    List<DetailComment> mComments = mResult.data;
                    if (mComments == null) {
                        mComments = new ArrayList<DetailComment>();
                    }
                    if (mStart == 0) {
                        mCommentList.add(new DetailComment(false, mResult.total));
                    }

                    mCommentList.addAll(mComments);
                } else {

                    if (mStart == 0) {
                        mCommentList.add(new DetailComment(false, 0));
                    }
                    // The server error toast is skipped for the very first comment response, which
                    // arrives during the initial load.
                    if (!mIsFirst) {
                        showToast(mResult.errmsg);
                    }
                }
            } else {
                if (mStart == 0) {
                    mCommentList.add(new DetailComment(false, 0));
                }
                // Only an unparsable response for a later page rolls the offset back, so the next
                // pull-up requests the same page again.
                if (mStart > 0) {
                    mStart -= 15;
                }
            }
            // Every successful callback pushes the list to the adapter, clears mIsFirst and stops
            // the refresh indicator.
            mContentAdapter.setCommentList(mCommentList, mIsManage);
            mIsFirst = false;
            mPlContent.onRefreshComplete();
        }

        /**
         * On a network failure, the first page still gets a 0-count marker and the adapter is
         * refreshed. A later page only rolls mStart back by 15, so the list shown is unchanged.
         */
        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable throwable) {
            super.onFailure(statusCode, headers, responseBody, throwable);
            mIsFirst = false;
            if (mStart == 0) {
                mCommentList.add(new DetailComment(false, 0));
                mContentAdapter.setCommentList(mCommentList, mIsManage);
            }
            if (mStart > 0) {
                mStart -= 15;
            }
            mPlContent.onRefreshComplete();
        }
    }


}
