/*
 * Shows one fan-group activity: it loads the activity detail, fills a list header with title,
 * times, place, linked description, images, contact and publisher, then pages the activity's
 * comments into the list below. The overridden hooks initView, setListener and getData look up
 * views, attach listeners and start the first getDetail call. Every reload path (pull-down,
 * activity results, EventBus events, a successful join) goes back through getDetail, which resets
 * paging and then chains parseDetail into getComments. Fields set while parsing the detail
 * (mDetail, isAdd, fensicoin, isManage, state, iscollection) are later read by the click handlers
 * to choose between signing up, joining, managing, collecting and commenting.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult;
import com.peldaro.ifensiapp.bean.FansEventDetail;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.AlbumPagerActivity;
import com.peldaro.ifensiapp.ui.fans.EventDetailClubActivity;
import com.peldaro.ifensiapp.ui.fans.FansJoinEventActivity;
import com.peldaro.ifensiapp.ui.fans.IDoActivity;
import com.peldaro.ifensiapp.ui.fans.NumsMenuActivity;
import com.peldaro.ifensiapp.ui.fans.PostEventActivity;
import com.peldaro.ifensiapp.ui.fans.PostTopicActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.WebURLSpan;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des 粉事活动详情
 */
public class FansNormalEventDetailActivity extends IFBaseActivity {
    /**
     * Holds this activity. It is set in onCreate and used for inflation, dialogs, response
     * handlers and intents.
     */
    private Context context;
    /**
     * Set in parseDetail only when memberid is empty or not "1" and roleid is 2 or 3. setRight
     * then shows a head count instead of a join label, and the adapter receives the flag.
     */
    private boolean isManage = false;
    /**
     * True only when both apply_stime and apply_etime are non-zero. It switches labels between
     * sign-up and join wording and chooses isAdd 1 or 2 in setRight.
     */
    private boolean isHaveApplyTime = false;

    private ImageView iv_back;
    private ImageView iv_line_bg;
    private ImageView iv_bg_line_two;

    // 右边可以跳转的TextView
    private TextView mTvRight;
    // 活动状态
    private TextView mTvStatus;
    // 写评论、分享、收藏
    private Button btn_write, btnShare, btnFavorite;
    // 管理
    private CheckBox mCbManage;
    //修改
    private TextView mTvModify;
    // 关闭
    private TextView mTvDelete;
    //取消置顶
    private TextView mTvCancelStick;
    //置顶
    private TextView mTvStick;
    // 发送
    private TextView mTvSend;


    // 评论布局
    private EditText et_event_comment;
    // 写评论、分享、收藏布局
    private RelativeLayout rl_tool;
    //评论话题
    private TextView mTvTopic;
    // 刷新
    private PullToRefreshListView pulltofresh_eventcontent;
    /**
     * The ListView wrapped by the pull-to-refresh widget; the header, footer and adapter are
     * attached to it.
     */
    private ListView lv_eventcontent;
    // 尾部布局
    private View footer;

    // 活动标题
    private TextView mTvTitle;
    // 地点
    private TextView tvPlace;
    // 时间
    private TextView mTvTime;
    // 描述
    private TextView mTvDescription;
    //报名时间
    private TextView mTvApplyTime;
    // 集合时间
    private TextView mTvGTime;
    // 图片容器
    private LinearLayout imgLayout;
    // 联系人
    private TextView mTvContact;
    // 发布人
    private TextView mTvAuthor;

    /**
     * Reads from newsList. Position 0 of that list is a synthetic CommentData carrying the total
     * comment count, inserted whenever the first page is loaded.
     */
    private FansNormalEventAdapter adapter;
    /**
     * This is replaced by a de-duplicated copy in parseCommentList, and each setSource call hands
     * the current instance to the adapter.
     */
    private List<EventCommentResult.CommentData> newsList = new ArrayList<EventCommentResult.CommentData>();

    /**
     * 活动基本信息
     **/
    private String groupid;// 团id
    private String activityid;
    /**
     * Comment paging offset, stepped by 15. getDetail and a new comment reset it to 0, pull-up
     * adds 15, and failed loads step it back.
     */
    private int start = 0;
    /**
     * Comes from the "state" extra and is toggled by parseStickResult; onClickManage uses it to
     * show either the pin or the unpin control.
     */
    private int state = 0;//1.已置顶
    /**
     * 0 means the right label does nothing. 3 is also used: setRight sets it for managers who
     * already joined, and a tap then opens the participant list.
     */
    private int isAdd = 0;//1报名 2 参加
    /**
     * A cost of 0 joins through a simple confirm dialog; a positive cost goes through showBillHint
     * and a local balance deduction.
     */
    private int fensicoin = 0;//粉币
    private int isJoin = 0;//是否参加

    /**
     * Seconds since the epoch: they are compared with currentTimeMillis()/1000 and multiplied by
     * 1000 before formatting.
     */
    private long applyStime = 0,applyEtime = 0;

    /**
     * The most recently shown dialog. Each dialog click dismisses this field, so every show must
     * reassign it.
     */
    private Dialog mDialog;
    /**
     * From the "action" extra (default 0). When it is -1, groupid is replaced by
     * mDetail.get_groupid() before commenting or posting a topic, and justifyCheck takes addId
     * from add_groupid.
     */
    private int action;
    /**
     * The group that the join-group dialog's confirm button passes to IDoActivity; set in
     * justifyCheck.
     */
    private String addId;
    /**
     * Suppresses the server error toast on the first comment load; cleared after any comment
     * response is handled.
     */
    private boolean mIsFirst = true;

    //此Client为直接请求API专用
    private AsyncHttpClient mClient = ApiClient.getClientInstance();

    /**
     * Registers for EventBus here; onDestroy unregisters, so each create has exactly one matching
     * unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_fans_normal_event_detail);
        EventBus.getDefault().register(this);
    }

    /**
     * Views of the bottom bar are looked up first, then the header's. setResImage needs both
     * groups, so it must run after the header lookups.
     */
    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTvRight = (TextView) findViewById(R.id.tv_event_detail_nums);
        mTvStatus = (TextView) findViewById(R.id.tv_event_detail_days);
        btn_write = (Button) findViewById(R.id.btn_event_detail_write);
        btnShare = (Button) findViewById(R.id.btn_event_detail_share);
        btnFavorite = (Button) findViewById(R.id.btn_event_detail_collect);
        mCbManage = (CheckBox) findViewById(R.id.cb_event_detail_manage);
        mTvModify = (TextView) findViewById(R.id.tv_event_detail_modify);
        mTvDelete = (TextView) findViewById(R.id.tv_event_detail_close);
        mTvCancelStick = (TextView) findViewById(R.id.tv_event_detail_cancel);
        mTvStick = (TextView) findViewById(R.id.tv_event_detail_stick);

        mTvSend = (TextView) findViewById(R.id.tv_event_detail_send);
        et_event_comment = (EditText) findViewById(R.id.et_event_detail_comment);
        rl_tool = (RelativeLayout) findViewById(R.id.rl_tool);
        mTvTopic = (TextView) findViewById(R.id.tv_huati);


        pulltofresh_eventcontent = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        lv_eventcontent = pulltofresh_eventcontent.getRefreshableView();

        // 头部
        View v = LayoutInflater.from(context).inflate(R.layout.layout_fans_normal_event_detail_header, null);
        mTvHeaderReport = (TextView) v.findViewById(R.id.tv_event_detail_header_inform);
        mTvTitle = (TextView) v.findViewById(R.id.tv_event_detail_header_title);
        tvPlace = (TextView) v.findViewById(R.id.tv_event_detail_header_place);
        mTvTime = (TextView) v.findViewById(R.id.tv_event_detail_header_time);
        mTvDescription = (TextView) v.findViewById(R.id.tv_event_detail_header_description);
        mTvApplyTime = (TextView) v.findViewById(R.id.tv_event_detail_header_applytime);
        mTvGTime = (TextView) v.findViewById(R.id.tv_event_detail_header_gathertime);
        imgLayout = (LinearLayout) v.findViewById(R.id.ll_event_detail_header_img);
        mTvContact = (TextView) v.findViewById(R.id.tv_event_detail_header_contact);
        mTvAuthor = (TextView) v.findViewById(R.id.tv_event_detail_header_issuer);
        iv_line_bg = (ImageView) (v.findViewById(R.id.iv_line_bg));
        iv_bg_line_two = (ImageView) (v.findViewById(R.id.iv_bg_line_two));

        // Header and footer are added before setAdapter, because older Android ListView versions
        // reject addHeaderView once an adapter is set.
        lv_eventcontent.addHeaderView(v);
        // 填充图片
        setResImage();

        // 尾部
        footer = LayoutInflater.from(context).inflate(R.layout.layout_fans_detail_footer, null);
        lv_eventcontent.addFooterView(footer);

        // 设置适配器
        adapter = new FansNormalEventAdapter(this, newsList, this);
        lv_eventcontent.setAdapter(adapter);
    }

    /**
     * Assigns the bar and divider drawables in code. releaseRes frees the same views in onDestroy.
     */
    private void setResImage() {
        iv_back.setImageResource(R.drawable.vw_back_black);
        mCbManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
        mTvModify.setBackgroundResource(R.drawable.vw_fans_event_modify_bg);
        mTvDelete.setBackgroundResource(R.drawable.vw_fans_manage_off);
        mTvCancelStick.setBackgroundResource(R.drawable.vw_fans_detail_cancel_stick_bg);
        mTvStick.setBackgroundResource(R.drawable.vw_fans_detail_manage_bg);
        btn_write.setBackgroundResource(R.drawable.vw_fans_event_comment_bg);
        btnShare.setBackgroundResource(R.drawable.vw_fans_share);
        btnFavorite.setBackgroundResource(R.drawable.vw_fans_collect_off);
        iv_line_bg.setImageResource(R.drawable.vw_fans_event_line_bg);
        iv_bg_line_two.setImageResource(R.drawable.vw_fans_event_line_bg);
    }

    /**
     * Counterpart of setResImage, called from onDestroy through helpers of the base activity.
     */
    private void releaseRes() {
        releaseBackground(iv_back, mCbManage, mTvModify, mTvDelete, mTvCancelStick, mTvStick, btn_write, btnShare, btnFavorite, iv_line_bg, iv_bg_line_two);
        releaseViewGroup(rl_tool, pulltofresh_eventcontent);
    }

    /**
     * 设置右边状态
     */
    protected void setRight() {
        // Branch order matters: finished beats joined, joined beats the scope restriction, and
        // that beats the apply window, which beats open joining. isAdd keeps the 0 that
        // parseDetail set unless a branch below changes it.
        isJoin = mDetail.getIsjoin();// 1是参加了
        mTvRight.setTextColor(getResources().getColor(R.color.black));
        int number = mDetail.getNumber();
        // A day label containing "已" is treated as finished. For example, a manager with number 12
        // and an apply window sees "12人报名"; anyone else sees the ended wording.
        if (mDetail.getDay().contains("已")) {
            if (isManage) {
                mTvRight.setText(number + "人" + (isHaveApplyTime ? "报名" : "参加"));
            } else {
                mTvRight.setText(isHaveApplyTime ? "报名结束" : "已结束");
            }
            mTvRight.setTextColor(getResources().getColor(R.color.gray_normal));
        } else if (isJoin == 1) {
            if (isManage) {
                isAdd = 3;
                mTvRight.setText(number + "人" + (isHaveApplyTime ? "报名" : "参加"));
            } else {
                mTvRight.setText(isHaveApplyTime ? "已报名" : "已参加");
            }
        } else if((mDetail.getScope()==2 && mDetail.getRoleid()!=2)){
            mTvRight.setVisibility(View.GONE);
        }else if (isHaveApplyTime) {
            // Compared in seconds. With applyEtime 1000 and a clock at 1001 s the window is closed
            // and isAdd stays 0; at 999 s isAdd becomes 1.
            if (System.currentTimeMillis() / 1000 > applyEtime) {
                mTvRight.setText("报名结束");
                mTvRight.setTextColor(getResources().getColor(R.color.gray_normal));
            } else {
                isAdd = 1;
                mTvRight.setText("我要报名");
                mTvRight.setVisibility(View.VISIBLE);
            }

        } else {
            isAdd = 2;
            mTvRight.setText("我要参加");
            mTvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_event_detail_nums:
                // 跳转到参加活动
                onClickJoin();
                break;
            case R.id.cb_event_detail_manage: // 管理
                onClickManage();
                break;
            // Request code 10; a RESULT_OK return makes onActivityResult reload the detail.
            case R.id.tv_event_detail_modify: //修改活动
                if (mDetail != null) {
                    Intent intent = new Intent(FansNormalEventDetailActivity.this, PostEventActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", activityid);
                    intent.putExtra("data", mDetail);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tv_event_detail_close: // 关闭活动
                closeEvent();
                break;
            case R.id.tv_event_detail_cancel: //取消置顶
                // Value 2 unpins and 1 pins. parseStickResult decides the new state from the
                // visible control, not from this value.
                stickEvent(2);
                break;
            case R.id.tv_event_detail_stick:  //置顶活动
                stickEvent(1);
                break;
            case R.id.btn_event_detail_write: //评论

                // The comment box opens only for logged-in users who pass justifyCheck, i.e.
                // members of the group.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    if (justifyCheck()) {
                        setVisibleView(true);
                    }
                }
                break;
            case R.id.tv_event_detail_send: //发送评论
                onClickSend();
                break;
            // Records the share on the server without reading the reply, then opens the share
            // sheet. The link is built from SHARE_PREFIX, "a_", the activity id and ".html".
            case R.id.btn_event_detail_share:
                if (mDetail != null) {
                    RequestParams params1 = ApiClient.setSecDataToParams();
                    params1.put("activityid", activityid);
                    ApiClient.shareEvent(new BaseHttpResponseHandler(this, "http://mob.app.example/activity-api_3_2_4-add_activity_share", params1), params1);
                    String shareUrl = ConstantValues.SHARE_PREFIX + "a_" + activityid + ".html";
                    ShareUtil.getInstance().showShare(this, "", mDetail.getTitle(), mDetail.getContent(), shareUrl, mDetail.getGroup_pic(), null, "");
                }
                break;
            case R.id.btn_event_detail_collect: {
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // iscollection picks the direction. The button image and flag change only in
                    // parseCollect or parseCancelCollect after the server reports success.
                    if (iscollection == 1) {
                        RequestParams params2 = ApiClient.setSecDataToParams();
                        params2.put("type", "2");
                        params2.put("contentid", activityid);
                        ApiClient.cancelColloect(new BaseHttpResponseHandler(context, "http://member.app.example/member-api_3_2_4-del_collection", params2) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                parseCancelCollect(responseString);
                            }
                        }, params2);
                    } else {
                        // 收藏
                        RequestParams params2 = ApiClient.setSecDataToParams();
                        params2.put("type", "2");
                        params2.put("contentid", activityid);
                        ApiClient.collect(new BaseHttpResponseHandler(context, "http://member.app.example/member-api_3_2_4-add_collection", params2) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                parseCollect(responseString);
                            }
                        }, params2);
                    }
                }
            }
            break;
            case R.id.tv_huati:
                // When action is -1, groupid is overwritten with the detail's group id, and the
                // new value persists for later requests.
                if (justifyCheck()) {
                    //添加评论话题
                    if (action == -1) {
                        groupid = mDetail.get_groupid();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    openActivity(PostTopicActivity.class, intent);
                }
                break;
            // Confirm button of the free-join dialog shown by onClickJoin when fensicoin is 0.
            case R.id.tv_ok:
                mDialog.dismiss();
                joinEvent();
                break;
            // Cancel and confirm here belong to justifyCheck's join-group dialog. Confirm opens
            // IDoActivity with action and addId.
            case R.id.btn_hint_cancel:
                mDialog.dismiss();
                break;
            case R.id.btn_hint_sure:
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("action", action);
                intent.putExtra("groupid", addId);
                openActivity(IDoActivity.class, intent);
                break;
            // Reports the activity with report type "3"; login is required first.
            case R.id.tv_event_detail_header_inform:
                //举报活动
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                }else {
                    ApiClient.getInstance().report("3","普通活动举报",activityid,context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the locally stored balance against the cost. A null or non-numeric balance counts as
     * insufficient. With bill "30" and fensicoin 50 the shortage dialog appears; with "80" a
     * confirm dialog appears, and confirming calls joinEvent.
     */
    private void showBillHint() {
        try {
            String bill = mInfo.getBill();
            int cBill = Integer.parseInt(bill);
            if (cBill < fensicoin) {
                showLessHint();
                return;
            }
        } catch (Exception e) {
            showLessHint();
            return;
        }
        // This dialog has its own listener, so its button ids never reach the activity's onClick.
        mDialog = DialogUtil.getInstance().showVeryfyDialog(context,"", "参与活动将消耗" + fensicoin + "粉币", "确认参加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_hint_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.btn_hint_sure:
                        mDialog.dismiss();
                        joinEvent();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 置顶活动
     */
    private void stickEvent(int value) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", activityid);
        params.put("value", value);
        ApiClient.stickOrCancelEvent(new BaseHttpResponseHandler(context, "http://mob.app.example/activity-api_3_2_4-activity_stick", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseStickResult(responseString);
            }
        }, params);
    }

    /**
     * 关闭活动
     */
    public void closeEvent() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("activityid", activityid);
        mClient.post("http://mob.app.example/activity-api_3_2_4-activity_close", params, new BaseHttpResponseHandler(context, "http://mob.app.example/activity-api_3_2_4-activity_close", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseCloseResult(responseString);
            }
        });
    }

    /**
     * Hides all four manage controls, then re-shows them from the checkbox state, which has
     * already toggled when the click arrives. Controls appear only for an unfinished activity: pin
     * and close always, modify only before the start time, and unpin in place of pin when state is
     * 1.
     */
    private void onClickManage() {
        mTvStick.setVisibility(View.GONE);
        mTvCancelStick.setVisibility(View.GONE);
        mTvDelete.setVisibility(View.GONE);
        mTvModify.setVisibility(View.GONE);
        if (mCbManage.isChecked()) {
            mCbManage.setBackgroundResource(R.drawable.vw_fans_topic_manage_off);
            if (mDetail != null && !mDetail.getDay().contains("已")) {
                mTvStick.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.VISIBLE);
                long time = mDetail.getStarttime();
                // starttime is in seconds. With starttime 2000 and the clock at 1999 s, modify is
                // offered; from 2000 s on it stays hidden.
                if (System.currentTimeMillis() / 1000 < time) {
                    mTvModify.setVisibility(View.VISIBLE);
                }
                if (state == 1) {
                    mTvCancelStick.setVisibility(View.VISIBLE);
                    mTvStick.setVisibility(View.GONE);
                }
            }
        } else {
            mCbManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
        }
    }

    /**
     * Dispatches on isAdd from setRight; 0 and any other value fall through and do nothing.
     */
    private void onClickJoin() {
        switch (isAdd) {
            case 1://报名 跳转到填写信息页面
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    if (justifyCheck()) {
                        //未到报名时间,或还未开始
                        if ((applyStime != 0 && (System.currentTimeMillis() / 1000 < applyStime)) || mDetail.getDay().contains("开始")) {
                            showToast(R.string.fans_event_enroll_untime_hint);
                        } else {
                            Intent inte = new Intent(context, FansJoinEventActivity.class);
                            inte.putExtra("activityId", activityid);
                            inte.putExtra("coin", fensicoin);
                            // Request code 1. On RESULT_OK, onActivityResult shows the remaining
                            // coins when the activity costs coins, then reloads.
                            startActivityForResult(inte, 1);
                        }
                    }
                }
                break;
            case 2://参加
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    if (justifyCheck()) {
                        if (mDetail.getDay().contains("开始")) {
                            showToast(R.string.fans_event_enroll_untime_hint);
                        } else if (fensicoin == 0) {
                            // Passes this as listener, so the "好" button (tv_ok) reaches onClick
                            // and calls joinEvent.
                            mDialog = DialogUtil.getInstance().showBuiltVeryfiyDialog(this, "一起来耍？", "不要", "好", this);
                        } else {
                            showBillHint();
                        }
                    }
                }
                break;
            // For the participant list, the header texts are forwarded. btime drops the first five
            // characters, which is the length of the "报名时间：" prefix written in parseDetail.
            case 3://参加人数
                if (mDetail != null) {
                    Intent tent = new Intent();
                    tent.putExtra("activityid", activityid);
                    tent.putExtra("groupid", groupid);
                    tent.putExtra("title", mDetail.getTitle());
                    tent.putExtra("place", tvPlace.getText().toString());
                    tent.putExtra("time", mTvTime.getText().toString());
                    tent.putExtra("btime", mTvApplyTime.getText().toString().substring(5));
                    openActivity(NumsMenuActivity.class, tent);
                }

                break;
        }
    }

    /**
     * Returns true only when the detail is loaded and check is non-zero; null detail or check 0
     * return false. With check 0 it either opens EventDetailClubActivity (action -1 and group
     * "-1") or shows the join-group dialog, whose confirm button later uses addId.
     */
    private boolean justifyCheck() {
        boolean b = false;
        if (mDetail == null) {
            return b;
        } else if (mDetail.getCheck() == 0) {
            addId = mDetail.getAdd_groupid();
            //0代表  没加入  1  代表  加入
            if (action == -1) {
                if (mDetail.getGroupid().equals("-1")) {
                    openActivity(EventDetailClubActivity.class, null);
                    return false;
                }
            } else {
                addId = groupid;
            }
            mDialog = DialogUtil.getInstance().showVeryfyDialog(context, "", getString(R.string.fans_join_event_hint), getString(R.string.fans_join_group), this);
        } else {
            return true;
        }
        return b;
    }

    private void onClickSend() {
        // The send button doubles as a cancel button. The TextWatcher in setListener swaps its
        // label, so the label text decides the action.
        if (mTvSend.getText().toString().equals(getString(R.string.fans_cancel))) {
            CommonUtil.hideSoftInput(mTvSend);
            setVisibleView(false);
        } else {
            if (!mInfo.isLogin()) {
                openActivity(LoginActivity.class, null);
            } else {
                String content = et_event_comment.getText().toString();
                // An empty box shows a hint; nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.fans_detail_comment_hint);
                } else {
                    CommonUtil.hideSoftInput(mTvSend);
                    if (mDetail != null) {
                        addComment(content);
                    }
                }
            }
        }
    }

    /**
     * 发布评论
     */
    private void addComment(String content) {
        showLoadingDialog(R.string.fans_send_ing);
        if (action == -1) {
            groupid = mDetail.get_groupid();
        }
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("contentid", activityid);   //图文id   活动id 评论
        // Empty type and recontent mark a top-level comment rather than a reply.
        params.put("type", "");   //评论类型type
        params.put("groupid", groupid);
        params.put("tomemberid", mDetail.getMemberid());  //被评论团员id
        params.put("recontent", ""); //回复
        params.put("moduleid", "2"); //文章模块id
        params.put("username", mInfo.getNickname());
        params.put("headface", mInfo.getImg());
        params.put("content", content);
        ApiClient.addComment(new BaseHttpResponseHandler(context, "http://comment.app.example/comment-api_3_2_4-add_comment", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                if(tvPlace.getText().toString().equalsIgnoreCase("Online")){
                    if(isAdd == 1 || isAdd == 2){
                        //Online直接参加
                        joinEvent();
                    }
                }
                parseAddCommentData(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg1 == RESULT_OK) {
            if (arg0 == 1 || arg0 == 10) {
                if (arg0 == 1 && fensicoin > 0) {
                    DialogUtil.getInstance().showHintDialog(context, "提示", "您成功获取参与活动资格，剩余<font color='#FF9500'>" + mInfo.getBill() + "</font>粉币", "确定", null, true, true);
                }
                getDetail(true);
            }
        }
    }

    /**
     * Hides every bottom-bar control, then shows either compose mode (input plus a send control
     * labelled cancel) or tool mode (status, favorite, share, write).
     */
    private void setVisibleView(boolean b) {
        mTvStatus.setVisibility(View.GONE);
        btnFavorite.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        btn_write.setVisibility(View.GONE);
        et_event_comment.setVisibility(View.GONE);
        mTvSend.setVisibility(View.GONE);
        if (b) {
            et_event_comment.setVisibility(View.VISIBLE);
            mTvSend.setText(R.string.fans_cancel);
            mTvSend.setVisibility(View.VISIBLE);
        } else {
            mTvStatus.setVisibility(View.VISIBLE);
            btnFavorite.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
            btn_write.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析关闭活动返回的数据
     */
    private void parseCloseResult(String responseString) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (null != baseBean) {
            if (baseBean.result == 1) {
                EventBus.getDefault().post(new IFEvent.IFFansActEvent());
                showToast(R.string.fans_close_success);
            } else {
                showToast(baseBean.errmsg);
            }
        }
    }

    /**
     * 置顶结果
     */
    private void parseStickResult(String responseString) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (null != baseBean) {
            if (baseBean.result == 1) {
                if (mTvCancelStick.getVisibility() == View.VISIBLE) {
                    //取消置顶
                    state = 0;
                    mTvCancelStick.setVisibility(View.GONE);
                    mTvStick.setVisibility(View.VISIBLE);
                } else {
                    state = 1;
                    mTvStick.setVisibility(View.GONE);
                    mTvCancelStick.setVisibility(View.VISIBLE);
                }
                // Other screens listening for IFFansActEvent refresh their activity lists after a
                // pin change.
                EventBus.getDefault().post(new IFEvent.IFFansActEvent());
                showToast(R.string.fans_manage_success);
            } else {
                showToast(baseBean.errmsg);
            }
        }
    }

    /**
     * Success sets iscollection to 1 so the next tap on the button cancels the collection.
     */
    private void parseCollect(String responseString) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (null != baseBean) {
            if (baseBean.result == 1) {
                iscollection = 1;
                btnFavorite.setBackgroundResource(R.drawable.vw_fans_collect_on);
                showToast(R.string.fans_collect_success);
            } else {
                showToast(baseBean.errmsg);
            }
        }
    }

    /**
     * Success sets iscollection to 0 so the next tap collects again.
     */
    private void parseCancelCollect(String responseString) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (null != baseBean) {
            if (baseBean.result == 1) {
                iscollection = 0;
                btnFavorite.setBackgroundResource(R.drawable.vw_fans_collect_off);
                showToast(R.string.fans_cancel_collect_success);
            } else {
                showToast(baseBean.errmsg);
            }
        }
    }

    @Override
    public void setListener() {
        mTvHeaderReport.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mCbManage.setOnClickListener(this);
        mTvCancelStick.setOnClickListener(this);
        mTvModify.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvStick.setOnClickListener(this);
        btn_write.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mTvTopic.setOnClickListener(this);
        pulltofresh_eventcontent.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        pulltofresh_eventcontent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDetail(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset advances before the request. The failure path in getComments steps it
                // back by 15, keeping the offset in step with what was actually loaded.
                start += 15;
                getComments();
            }
        });
        et_event_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text turns the control into send; clearing the text turns it back into
                // cancel.
                if (s.length() > 0) {
                    mTvSend.setText(R.string.fans_send);
                } else {
                    mTvSend.setText(R.string.fans_cancel);
                }
            }
        });
    }

    /**
     * Shortage dialog with its own listener. Confirming opens WebViewActivity on the coin rules
     * page.
     */
    protected void showLessHint() {
        mDialog = DialogUtil.getInstance().showVeryfyDialog(FansNormalEventDetailActivity.this, "", "您的粉币不足哦", "获取粉币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_hint_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.btn_hint_sure:
                        mDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("TITLE", "如何获得粉币");
                        intent.putExtra("URL", "http://mob.app.example/fans_app-api_news-coin_rule");
                        openActivity(WebViewActivity.class, intent);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void getData() {
        groupid = getIntent().getStringExtra("groupid");
        activityid = getIntent().getStringExtra("activityid");
        state = getIntent().getIntExtra("state", 0);
        action = getIntent().getIntExtra("action", 0);
        getDetail(true);
    }

    /**
     * 获取详情信息
     */
    public void getDetail(boolean showDialog) {
        if(showDialog) {
            showLoadingDialog(0);
        }
        start = 0;
        newsList.clear();

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", activityid);
        mClient.post("http://mob.app.example/activity-api_3_2_4-get_activity_one", params, new BaseHttpResponseHandler(context, "http://mob.app.example/activity-api_3_2_4-get_activity_one", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                // The refresh indicator is completed on both success and failure so a pull-down
                // never stays spinning.
                pulltofresh_eventcontent.onRefreshComplete();
                parseDetail(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
                pulltofresh_eventcontent.onRefreshComplete();
            }

        });
    }

    /**
     * 解析详情信息
     */
    private void parseDetail(String responseString) {
        // fensicoin and isAdd are reset before parsing, so a failed or empty reply leaves join
        // actions inert. mDetail is replaced only when result is 1.
        FansEventDetail mEventDetail = GsonUtils.jsonToBean(responseString, FansEventDetail.class);
        fensicoin = 0;
        isAdd = 0;
        if (null != mEventDetail) {
            if (mEventDetail.result == 1) {
                mDetail = mEventDetail.data;
                if (null != mDetail) {
                    fensicoin = mDetail.getFensicoin();
                    String memberid = mDetail.getMemberid();
                    isManage = false;
                    // Manage rights need memberid empty or different from "1" and roleid 3 or 2;
                    // every other case hides the manage checkbox.
                    if (TextUtils.isEmpty(memberid) || !memberid.equals("1") ) {
                        int roleId = mDetail.getRoleid();
                        if (roleId == 3 || roleId == 2) {
                            isManage = true;
                            mCbManage.setVisibility(View.VISIBLE);
                        } else {
                            mCbManage.setVisibility(View.GONE);
                        }
                    } else {
                        mCbManage.setVisibility(View.GONE);
                    }
                    mTvTitle.setText(mDetail.getTitle());
                    // Both the bottom bar and the topic button are hidden here; the online check
                    // below re-shows exactly one of them.
                    rl_tool.setVisibility(View.GONE);
                    mTvTopic.setVisibility(View.GONE);
                    // Start and end are seconds; the 1000L factor makes the product a long before
                    // formatting.
                    mTvTime.setText(DateUtils.formatTimeToString(mDetail.getStarttime() * 1000L, "yyyy-MM-dd HH:mm") + "-" + DateUtils.formatTimeToString(mDetail.getEndtime() * 1000L, "yyyy-MM-dd HH:mm"));
                    mTvDescription.setText("活动简介:" + mDetail.getContent());
                    mTvDescription.setAutoLinkMask(Linkify.WEB_URLS);
                    mTvDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    // Every URLSpan is replaced by a WebURLSpan over the same range on a copy with
                    // all spans cleared. Text that is not Spannable is left unchanged.
                    CharSequence text = mTvDescription.getText();
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) text;
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.clearSpans();
                        for (URLSpan url : urls) {
                            WebURLSpan myURLSpan = new WebURLSpan(this, url.getURL());
                            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        mTvDescription.setText(style);
                    }

                    iscollection = mDetail.getIscollection();
                    if (iscollection == 1) {
                        btnFavorite.setBackgroundResource(R.drawable.vw_fans_collect_on);
                    } else {
                        btnFavorite.setBackgroundResource(R.drawable.vw_fans_collect_off);
                    }
                    //有报名时间
                    applyStime = mDetail.getApply_stime();
                    applyEtime = mDetail.getApply_etime();
                    // Either bound being 0 means there is no apply window, and the label is
                    // hidden.
                    if(applyEtime == 0 || applyStime == 0){
                        mTvApplyTime.setVisibility(View.GONE);
                        isHaveApplyTime = false;
                    }else{
                        isHaveApplyTime = true;
                        mTvApplyTime.setText("报名时间：" + DateUtils.formatTimeToString(applyStime*1000, "yyyy-MM-dd HH:mm") + "-" + DateUtils.formatTimeToString(applyEtime*1000, "yyyy-MM-dd HH:mm"));
                        mTvApplyTime.setVisibility(View.VISIBLE);
                    }

                    FansEventDetail.Ext ext = mDetail.getExt1();
                    if (ext != null) {
                        String site = ext.site;
                        // An empty site is shown as "Online". Later checks compare this label with
                        // "online" ignoring case to pick the bottom bar and the auto-join after
                        // commenting.
                        tvPlace.setText(TextUtils.isEmpty(site) ? "Online" : site);
                        //集合时间
                        long gatherTime = ext.getGather_time();
                        if (gatherTime > 0) {
                            mTvGTime.setText("集合时间：" + DateUtils.formatTimeToString(gatherTime * 1000, "yyyy-MM-dd HH:mm"));
                            mTvGTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvGTime.setVisibility(View.GONE);
                        }
                        String contact = ext.contact;
                        // The contact label is only written when a contact exists; otherwise its
                        // previous text stays.
                        if (!TextUtils.isEmpty(contact)) {
                            mTvContact.setText("现场联系人:  " + contact);
                        }
                    }

                    //不同的状态，不同的提示，处理右侧的文字
                    setRight();

                    //发布人
                    try {
                        // The publisher role comes from the "public" field of the raw JSON. A
                        // missing data object or field gives 0 and the label "团员"; 3 gives "团长"
                        // and 2 gives "骑士".
                        JSONObject object = new JSONObject(responseString);
                        JSONObject dataObject = object.optJSONObject("data");
                        int publicString = 0;
                        if(dataObject != null) {
                            publicString = dataObject.optInt("public");
                        }
                        String role = "团员";
                        if (publicString == 3) {
                            role = "团长";
                        } else if (publicString == 2) {
                            role = "骑士";
                        }
                        mTvAuthor.setText("发布人:  " + mDetail.getUsername() + " (" + role + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String day = mDetail.getDay();

                    // Online activities always get the bottom bar. Offline ones get the topic
                    // button while the day label is "进行中" and the bar otherwise.
                    if (tvPlace.getText().toString().equalsIgnoreCase("online")) {
                        //判断活动是否为线上的
                        rl_tool.setVisibility(View.VISIBLE);
                    } else {
                        if (mDetail.getDay().equals("进行中")) {
                            mTvTopic.setVisibility(View.VISIBLE);
                        } else {
                            rl_tool.setVisibility(View.VISIBLE);
                        }
                    }
                    mTvStatus.setText(day);
                    // Images are rebuilt on every reload, one addImage call per picture index.
                    imgLayout.removeAllViews();
                    ArrayList<GroupImg> imgs = mDetail.getPicture();
                    if (imgs != null) {
                        for (int i = 0; i < imgs.size(); i++) {
                            addImage(i);
                        }
                    }
                    // Comments are only requested after a successful detail parse, so groupid has
                    // already been adjusted.
                    getComments();
                }
            } else {
                showToast(mEventDetail.errmsg);
            }
        }
    }

    /**
     * 获取评论数据
     */
    private void getComments() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("moduleid", "2");   //文章模块id
        params.put("groupid", groupid);
        params.put("contentid", activityid);  //图文id
        params.put("type", "");   //评论类型type
        params.put("start", Integer.toString(start));
        ApiClient.getCommentList(new BaseHttpResponseHandler(context, "http://comment.app.example/comment-api_3_2_4-commentlist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                pulltofresh_eventcontent.onRefreshComplete();
                parseCommentList(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // On failure the first page still gets the count row (total 0), and the offset
                // steps back so the next pull-up retries the same page.
                if (start == 0) {
                    newsList.add(0, new EventCommentResult().new CommentData(0));
                }
                adapter.setSource(newsList,isManage);
                mIsFirst = false;
                if (start > 0)
                    start -= 15;
                pulltofresh_eventcontent.onRefreshComplete();
            }
        }, params);
    }

    /**
     * 添加图片
     */
    private void addImage(final int i) {
        View view = View.inflate(this, R.layout.layout_fans_detail_img, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_item_detail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full picture list goes through the static ConstantValues.TUANPICURL, and the
                // pager opens at the tapped index.
                ConstantValues.TUANPICURL = mDetail.getPicture();
                Intent intent = new Intent(context,AlbumPagerActivity.class);
                intent.putExtra("position", i);
                intent.putExtra("ACTION", 2);
                startActivity(intent);
            }
        });
        GroupImg groupalbum = mDetail.getPicture().get(i);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
        int width = groupalbum.getWidth();
        int height = groupalbum.getHeight();
        float option = AppContext.width / (float) width;
        params.height = (int) (height * option);
        img.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(groupalbum.getUrl(), img, DisplayOptionsUtil.getDefaultOptions());
        imgLayout.addView(view);
    }

    /**
     * Appends the page, de-duplicates (replacing newsList), and on the first page inserts the
     * count row at index 0. For example, start 0, total 37 and 15 comments give 16 entries, headed
     * by a row carrying 37.
     */
    private void parseCommentList(String responseString) {
        EventCommentResult mCommentResult = GsonUtils.jsonToBean(responseString, EventCommentResult.class);
        //评论的个数
        int total = 0;
        if (null != mCommentResult) {
            if (mCommentResult.result == 1) {
                total = mCommentResult.total;
                newsList.addAll(mCommentResult.data);
                newsList = CommonUtil.removeDuplicationWithList(newsList);
            } else {
                if (!mIsFirst) {
                    showToast(mCommentResult.errmsg);
                }
            }
        } else {
            // Only an unparseable reply rolls the offset back here; a reply with result other than
            // 1 keeps the advanced offset.
            if (start > 0)
                start -= 15;
        }
        if (start <= 0) {
            newsList.add(0, new EventCommentResult().new CommentData(total));
        }
        adapter.setSource(newsList,isManage);
        mIsFirst = false;
    }

    /**
     * On success it clears the input, restores the tool bar and reloads comments from offset 0.
     * The server message is shown on success and failure alike.
     */
    private void parseAddCommentData(String responseString) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (null != baseBean) {
            if (baseBean.result == 1) {
                et_event_comment.setText("");
                setVisibleView(false);
                start = 0;
                newsList.clear();
                getComments();
            }
            showToast(baseBean.errmsg);
        }
    }

    /**
     * Called on the main thread by EventBus by method-name convention; a fans event reloads the
     * detail with the loading dialog.
     */
    public void onEventMainThread(IFEvent.IFFansEvent event) {
        getDetail(true);
    }

    /**
     * After login, the detail is reloaded so role, join and collection flags reflect the signed-in
     * user.
     */
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        getDetail(true);
    }


    /**
     * The header's report control, bound in initView.
     */
    private TextView mTvHeaderReport;

    /**
     * Set from the detail reply and flipped by the collect responses; 1 selects the cancel request
     * on the next tap.
     */
    private int iscollection;//是否收藏 1收藏 0未收藏
    /**
     * The last successfully parsed detail; null until the first load succeeds, which is why
     * several handlers check it.
     */
    private FansEventDetail.EventDetail mDetail;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        releaseRes();
        super.onDestroy();
    }

    /**
     * Skipped silently when the day label contains "开始". It sends the user's gender, nickname,
     * mobile and email. Success reloads the detail, and when there is a cost it deducts it
     * locally: bill "100" with fensicoin 30 becomes "70". A non-numeric bill stays as it is, and
     * the dialog shows the stored value.
     */
    private void joinEvent() {
        if (!mDetail.getDay().contains("开始")) {
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("activityid", activityid);
            params.put("gender", mInfo.getSex());
            params.put("nick", mInfo.getNickname());
            params.put("mobile", mInfo.getMobile());
            params.put("email", mInfo.getEmail());
            ApiClient.enroll(new BaseHttpResponseHandler(context, "https://mob.app.example/activity-api_3_2_4-jion_activity_add", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (null != baseBean) {
                        if (baseBean.result == 1) {
                            getDetail(true);
                            if (fensicoin > 0) {

                                // 消耗粉币成功后，修改本地粉币
                                try {
                                    String bill = mInfo.getBill();
                                    int cBill = Integer.parseInt(bill) - fensicoin;
                                    mInfo.setBill(cBill + "");
                                } catch (Exception e) {
                                }

                                DialogUtil.getInstance().showHintDialog(context, "提示", "您成功获取参与活动资格，剩余<font color='#FF9500'>" + mInfo.getBill() + "</font>粉币", "确定", null, true, true);
                            } else {
                                showToast("参与成功");
                            }
                        }
                    }
                }
            }, params);
        }
    }
}
