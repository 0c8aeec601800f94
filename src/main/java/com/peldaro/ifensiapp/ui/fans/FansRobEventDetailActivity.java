/*
 * Loads one event's detail from the server and renders it: getData reads groupid, activityid,
 * state and action from the launching intent, and getDetail posts them. parseDetail then fills the
 * title, time range, linked description, floor labels, scaled prize images and numbered rules, and
 * stores the result in mDetail. onClick serves the views bound in setListener and the join
 * dialog's buttons. Its branches open comment, winner, login, edit and group-join screens, or send
 * report, share, close, stick and collection requests whose replies update state, iscollection and
 * the button visibility. The detail is fetched again after a successful edit (request code 10) and
 * on every IFFansEvent or IFLoginEvent received through EventBus.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.FansEventDetail;
import com.peldaro.ifensiapp.bean.GroupImg;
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
import com.peldaro.ifensiapp.util.WebURLSpan;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢楼活动详情界面
 */

public class FansRobEventDetailActivity extends IFBaseActivity {
    /**
     * Set to this activity in initView; the HTTP handlers, the report call and the join dialog all
     * receive it, so initView must run before any request is made.
     */
    private Context context;
    private ImageView iv_back, iv_line, iv_line_two;
    private TextView tvComment, tvTitle, tvTime, tvInform, tvDescribe, tvReply,
            tvNumber, tvIssuer, tvDays, mTvWinner, mTvPrize;
    private CheckBox mCbManage;// 管理按钮
    private TextView mTvModify, mTvClose, mTvCancelStick, mTvStick;
    private Button btnRob, btn_write, btn_share, btn_favourite;
    private CustomFlowLayout mFlowLayout; // 底部楼层
    private LinearLayout imgLayout, ruleLayout;

    /**
     * groupid and activityid come from the launching intent and go into each detail, stick and
     * close request; addId is the group to join, chosen in justifyCheck and forwarded to
     * IDoActivity when the join dialog is confirmed.
     */
    private String groupid, activityid, addId;
    /**
     * 1 means the event is stuck, 0 not; seeded from the intent's state extra and flipped by
     * parseManageResult, and when 1 the manage menu offers cancel-stick instead of stick.
     */
    private int state = 0;
    /**
     * Also forwarded to IDoActivity, and in justifyCheck it decides whether the join target comes
     * from the detail or from the intent's groupid.
     */
    private int action;// 为-1时使用活动详情中的groupid, 否则使用传入的groupid
    private AsyncHttpClient mClient = ApiClient.getClientInstance(); // activity的http请求客户端
    /**
     * Join-group confirmation built by justifyCheck; its cancel and confirm buttons arrive in
     * onClick, which dismisses it.
     */
    private Dialog mDialog;

    /**
     * Last detail parsed with result 1; null until then, so click paths test it directly or
     * through justifyCheck before reading it.
     */
    private FansEventDetail.EventDetail mDetail;
    /**
     * 1 means collected; it selects which request the favourite button sends and which toast and
     * icon parseCollection applies.
     */
    private int iscollection; // 判断是否被收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_rob_event_detail);
        // Pairs with the unregister in onDestroy; without it the two onEventMainThread refresh
        // handlers would never run.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_line_two = (ImageView) findViewById(R.id.iv_line_two);
        tvComment = (TextView) findViewById(R.id.tv_event_detail_pinglun);
        tvTitle = (TextView) findViewById(R.id.tv_event_detail_title);
        tvTime = (TextView) findViewById(R.id.tv_event_detail_time);
        tvInform = (TextView) findViewById(R.id.tv_event_detail_inform);
        tvDescribe = (TextView) findViewById(R.id.tv_event_detail_describe);
        tvReply = (TextView) findViewById(R.id.tv_event_detail_reply);
        mTvPrize = (TextView) findViewById(R.id.tv_event_detail_welfare);
        tvNumber = (TextView) findViewById(R.id.tv_event_detail_number);
        mFlowLayout = (CustomFlowLayout) findViewById(R.id.cfl_event_detail);
        imgLayout = (LinearLayout) findViewById(R.id.ll_welfare_img);
        ruleLayout = (LinearLayout) findViewById(R.id.ll_rule_layout);
        tvIssuer = (TextView) findViewById(R.id.tv_event_detail_issuer);
        tvDays = (TextView) findViewById(R.id.tv_event_detail_days);
        mTvWinner = (TextView) findViewById(R.id.tv_event_detail_list);
        btnRob = (Button) findViewById(R.id.btn_me_rob);
        btn_write = (Button) findViewById(R.id.btn_me_write);
        btn_share = (Button) findViewById(R.id.btn_event_share);
        btn_favourite = (Button) findViewById(R.id.btn_event_favorite);

        mCbManage = (CheckBox) findViewById(R.id.cb_eventcontent_guanli);
        mTvModify = (TextView) findViewById(R.id.tv_eventcontent_xiugai);
        mTvClose = (TextView) findViewById(R.id.tv_eventcontent_close);
        mTvCancelStick = (TextView) findViewById(R.id.tv_eventcontent_quxiaozhiding);
        mTvStick = (TextView) findViewById(R.id.tv_eventcontent_zhiding);


        // Each view given a drawable here is also passed to releaseBackground in onDestroy, so a
        // new themed view needs adding in both places.
        iv_back.setImageResource(R.drawable.vw_back_black);
        iv_line.setImageResource(R.drawable.vw_fans_event_line_bg);
        iv_line_two.setImageResource(R.drawable.vw_fans_event_line_bg);
        mTvWinner.setBackgroundResource(R.drawable.vw_fans_event_winner_bg);
        mCbManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
        mTvModify.setBackgroundResource(R.drawable.vw_fans_event_modify_bg);
        mTvClose.setBackgroundResource(R.drawable.vw_fans_manage_off);
        mTvCancelStick.setBackgroundResource(R.drawable.vw_fans_detail_cancel_stick_bg);
        mTvStick.setBackgroundResource(R.drawable.vw_fans_detail_manage_bg);

        btnRob.setBackgroundResource(R.drawable.vw_fans_event_rob_bg);
        btn_write.setBackgroundResource(R.drawable.vw_fans_event_comment_bg);
        btn_share.setBackgroundResource(R.drawable.vw_fans_share);
        // The favourite icon starts off and is switched by parseDetail and parseCollection once
        // the server's collection flag is known.
        btn_favourite.setBackgroundResource(R.drawable.vw_fans_collect_off);
    }

    @Override
    protected void onDestroy() {
        // Drops the subscription made in onCreate so the destroyed activity gets no more refresh
        // events.
        EventBus.getDefault().unregister(this);
        releaseBackground(iv_back, mTvWinner, iv_line, iv_line_two, mCbManage, mTvModify,
                mTvClose, mTvCancelStick, mTvStick, btnRob, btn_write, btn_share,
                btn_favourite);
        // These two containers hold the views added at runtime by addImages and addRule.
        releaseViewGroup(imgLayout, ruleLayout);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the edit screen opened from the modify option; a successful edit
        // reloads the detail with flag false, so no loading dialog appears.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            getDetail(false);
        }
    }

    // 添加玩法
    private void addRule(int position, String contents) {
        TextView textView = new TextView(this);
        // The 1-based number is glued straight before the content with no separator, e.g. position
        // 0 and content ". Post a reply" gives "1. Post a reply".
        textView.setText((position + 1) + contents);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 6dp top margin, converted to pixels by dip2px, separates consecutive rules.
        params.setMargins(0, CommonUtil.dip2px(this, 6), 0, 0);
        ruleLayout.addView(textView, params);
    }

    /**
     * Adds one clickable image row per picture in mDetail; the picture list must be non-null,
     * which parseDetail checks before calling.
     */
    private void addImages() {
        for (int i = 0; i < mDetail.getPicture().size(); i++) {
            // Copied into a final local so each click listener opens the viewer at its own
            // picture.
            final int index = i;
            View view = View.inflate(this, R.layout.layout_fans_detail_img, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item_detail);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The picture list reaches AlbumPagerActivity through the static
                    // ConstantValues.TUANPICURL, not the intent, so it is set just before
                    // starting; only position and ACTION 2 travel as extras.
                    ConstantValues.TUANPICURL = mDetail.getPicture();
                    Intent intent = new Intent(context, AlbumPagerActivity.class);
                    intent.putExtra("position", index);
                    intent.putExtra("ACTION", 2);
                    startActivity(intent);
                }
            });
            GroupImg groupalbum = mDetail.getPicture().get(i);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            int width = groupalbum.getWidth();
            int height = groupalbum.getHeight();
            // Height is scaled to keep the picture's aspect ratio at screen width
            // AppContext.width, e.g. a 600x400 picture on a 1080-wide screen gives option 1.8 and
            // a height of 720.
            float option = ((float) AppContext.width / width);
            params.height = (int) (height * option);
            iv.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(groupalbum.getUrl(), iv, DisplayOptionsUtil.getDefaultOptions());
            imgLayout.addView(view);
        }
    }

    // 底部楼层
    private void addFloor(String text) {
        // Each floor label is inflated from its own layout and added to the flow layout with 5dp
        // left and top margins.
        View view = View.inflate(this, R.layout.vw_item_fans_floor, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_item_floor);
        tv.setText(text);
        CustomFlowLayout.MarginLayoutParams params = new CustomFlowLayout.MarginLayoutParams
                (CustomFlowLayout.MarginLayoutParams.WRAP_CONTENT, CustomFlowLayout.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(CommonUtil.dip2px(this, 5), CommonUtil.dip2px(this, 5), 0, 0);
        mFlowLayout.addView(view, params);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the views registered in setListener and for the join dialog's
        // buttons, since justifyCheck hands this activity to showVeryfyDialog.
        switch (view.getId()) {
            case R.id.iv_back:
                super.finish();
                break;
            // The comment text and the rob button share one path: login first, then the membership
            // check in justifyCheck, then the start check.
            case R.id.tv_event_detail_pinglun:
            case R.id.btn_me_rob:// 我来抢楼
                if (mInfo.isLogin()) {
                    if (justifyCheck()) {
                        // A day text containing 开始 only shows the not-begun hint and opens
                        // nothing.
                        if (mDetail.getDay().contains("开始")) {
                            showToast(R.string.fans_event_not_begin_hint);
                        } else {
                            Intent i = new Intent();
                            i.putExtra("activityid", activityid);
                            i.putExtra("groupid", action == -1 ? mDetail.get_groupid() : groupid);
                            // For scope 2 events, a viewer whose roleid is not 2 gets flag false
                            // while the rob button is visible; in every other case no flag extra
                            // is sent.
                            if (mDetail.getScope() == 2 && mDetail.getRoleid() != 2) {
                                if (btnRob.getVisibility() == View.VISIBLE) {
                                    i.putExtra("flag", false);
                                }
                            }
                            i.putExtra("coin", mDetail.getFensicoin());
                            openActivity(CommentListActivity.class, i);
                        }
                    }
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            // Opens for any logged-in user; role, member and group extras are added only once
            // mDetail has loaded.
            case R.id.tv_event_detail_list: // 中奖名单
                if (mInfo.isLogin()) {
                    Intent mintent = new Intent();
                    mintent.putExtra("activityid", activityid);
                    if (mDetail != null) {
                        mintent.putExtra("roleid", mDetail.getRoleid());
                        mintent.putExtra("memberid", mDetail.getMemberid());
                        mintent.putExtra("groupid", action == -1 ? mDetail.get_groupid() : groupid);
                    }
                    openActivity(WinnerListActivity.class, mintent);
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            case R.id.tv_event_detail_inform:
                if (mInfo.isLogin()) {
                    // Files a type "3" report against this event's activityid.
                    ApiClient.getInstance().report("3", "抢楼活动举报", activityid, context);
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            case R.id.cb_eventcontent_guanli:// 管理按钮
                // Every option is hidden first and only the applicable ones are shown again, so
                // toggling never leaves a stale option visible.
                mTvCancelStick.setVisibility(View.GONE);
                mTvStick.setVisibility(View.GONE);
                mTvClose.setVisibility(View.GONE);
                mTvModify.setVisibility(View.GONE);
                if (mCbManage.isChecked()) {
                    mCbManage.setBackgroundResource(R.drawable.vw_fans_topic_manage_off);// 改变选中状态
                    // Options appear only when the day text lacks 已, the same test parseDetail
                    // uses to hide the rob button.
                    if (mDetail != null && !mDetail.getDay().contains("已")) {
                        mTvStick.setVisibility(View.VISIBLE);// 可以置顶
                        mTvClose.setVisibility(View.VISIBLE);// 可以关闭活动
                        long s = mDetail.getStarttime(); // 活动修改:活动未开始时进行修改
                        // starttime is in seconds, so the current time is divided by 1000; with a
                        // start 1000 seconds ahead the modify option shows, once it has passed it
                        // stays hidden.
                        if (System.currentTimeMillis() / 1000 < s) {
                            mTvModify.setVisibility(View.VISIBLE);
                        }
                        // For an event already stuck, cancel-stick replaces stick.
                        if (state == 1) {
                            mTvCancelStick.setVisibility(View.VISIBLE);
                            mTvStick.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mCbManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
                }
                break;
            case R.id.tv_eventcontent_xiugai:// 活动修改
                if (mDetail != null) {
                    // Started for result with code 10 so onActivityResult can reload; the whole
                    // mDetail goes as the data extra, which putExtra only accepts for a Parcelable
                    // or Serializable type.
                    Intent it = new Intent(this, PostEventActivity.class);
                    it.putExtra("type", 1);
                    it.putExtra("id", activityid);
                    it.putExtra("data", mDetail);
                    startActivityForResult(it, 10);
                }
                break;
            case R.id.tv_eventcontent_close:
                closeEvent();
                break;
            case R.id.tv_eventcontent_quxiaozhiding:
                // value 2 cancels the stick and value 1 sets it; parseManageResult swaps the
                // visible option on success.
                stickEvent(2);
                break;
            case R.id.tv_eventcontent_zhiding:
                stickEvent(1);
                break;
            case R.id.btn_me_write:
                if (mInfo.isLogin()) {
                    // Shown instead of the rob button when the day text contains 已; it opens the
                    // same comment list but adds memberid and no flag extra.
                    if (justifyCheck()) {
                        Intent it = new Intent();
                        it.putExtra("activityid", activityid);
                        it.putExtra("groupid", action == -1 ? mDetail.get_groupid() : groupid);
                        it.putExtra("coin", mDetail.getFensicoin());
                        it.putExtra("memberid", mDetail.getMemberid());
                        openActivity(CommentListActivity.class, it);
                    }
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            case R.id.btn_event_share:
                if (mDetail != null) {
                    // 后台添加分享量
                    RequestParams params2 = ApiClient.setSecDataToParams();
                    params2.put("activityid", activityid);
                    ApiClient.shareEvent(new BaseHttpResponseHandler(FansRobEventDetailActivity.this, "http://mob.app.sample.example/activity-api_3_2_4-add_activity_share", params2), params2);

                    // 分享活动详情页面
                    String url = ConstantValues.SHARE_PREFIX + "a_" + activityid + ".html";
                    ShareUtil.getInstance().showShare(FansRobEventDetailActivity.this, "", mDetail.getTitle(), mDetail.getContent(), url, mDetail.getGroup_pic(), null, "");
                }
                break;
            case R.id.btn_event_favorite:
                if (mInfo.isLogin()) {
                    // iscollection picks the call: 1 sends delete-collection, anything else
                    // add-collection, both with type 2 and this activity id, and parseCollection
                    // applies the result.
                    if (iscollection == 1) {
                        RequestParams params2 = ApiClient.setSecDataToParams();
                        params2.put("type", "2");
                        params2.put("contentid", activityid);
                        ApiClient.cancelColloect(new BaseHttpResponseHandler(context, "http://member.app.sample.example/member-api_3_2_4-del_collection", params2) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                parseCollection(responseString);
                            }
                        }, params2);
                    } else {
                        RequestParams params2 = ApiClient.setSecDataToParams();
                        params2.put("type", "2");
                        params2.put("contentid", activityid);
                        ApiClient.collect(new BaseHttpResponseHandler(context, "http://member.app.sample.example/member-api_3_2_4-add_collection", params2) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                parseCollection(responseString);
                            }
                        }, params2);
                    }
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            case R.id.btn_hint_cancel:
                // Cancel only closes the join dialog.
                mDialog.dismiss();
                break;
            case R.id.btn_hint_sure:
                // Confirm closes the dialog and opens IDoActivity with the current action and the
                // addId chosen in justifyCheck.
                mDialog.dismiss();
                Intent it = new Intent();
                it.putExtra("action", action);
                it.putExtra("groupid", addId);
                openActivity(IDoActivity.class, it);
                break;
            default:
                break;
        }
    }

    // 置顶或者取消置顶
    private void stickEvent(final int value) {
        // Sends groupid, activityid and value (1 stick, 2 cancel); parseManageResult later derives
        // the new state from which option is visible rather than from value.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", activityid);
        params.put("value", value);
        ApiClient.stickOrCancelEvent(new BaseHttpResponseHandler(context, "http://mob.app.sample.example/activity-api_3_2_4-activity_stick", (RequestParams) null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseManageResult(responseString);
            }
        }, params);
    }

    /**
     * Returns true only when mDetail is loaded and its check is nonzero; otherwise it starts the
     * join flow and returns false so the caller stops.
     */
    private boolean justifyCheck() {
        if (mDetail == null) {
            return false;
        }
        if (mDetail.getCheck() == 0) {// 为0需要先加入
            addId = mDetail.getAdd_groupid();
            // With action -1 the join target comes from the detail, and a detail groupid of "-1"
            // opens EventDetailClubActivity instead of the dialog.
            if (action == -1) {
                if (mDetail.getGroupid().equals("-1")) {
                    openActivity(EventDetailClubActivity.class, null);
                } else {
                    mDialog = DialogUtil.getInstance().showVeryfyDialog(context, "", getString(R.string.fans_join_event_hint),
                            getString(R.string.fans_join_group), this);
                }
            } else {
                // Otherwise the intent's groupid replaces the add_groupid set above as the group
                // to join.
                addId = groupid;
                mDialog = DialogUtil.getInstance().showVeryfyDialog(context, "", getString(R.string.fans_join_event_hint),
                        getString(R.string.fans_join_group), this);
            }
            return false;
        }
        return true;
    }

    public void closeEvent() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("activityid", activityid);
        // Posts only the activityid on the shared client; parseCloseResult reports the outcome.
        mClient.post("http://mob.app.sample.example/activity-api_3_2_4-activity_close", params, new BaseHttpResponseHandler(context, "http://mob.app.sample.example/activity-api_3_2_4-activity_close", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseCloseResult(responseString);
            }
        });
    }

    private void parseCloseResult(String responseString) {
        BaseBean bean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        // When parsing yields null, no toast is shown.
        if (bean != null) {
            if (bean.result == 1) {
                // The IFFansActEvent goes to other subscribers; this screen listens only for
                // IFFansEvent and IFLoginEvent, so it does not reload itself here.
                EventBus.getDefault().post(new IFEvent.IFFansActEvent());
                showToast(R.string.fans_close_success);
            } else {
                showToast(bean.errmsg);
            }
        }

    }

    @Override
    public void setListener() {
        // These registrations cover the switch cases in onClick except the dialog buttons, which
        // get this activity as listener inside justifyCheck.
        iv_back.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvInform.setOnClickListener(this);
        btn_write.setOnClickListener(this);
        btn_favourite.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        mCbManage.setOnClickListener(this);
        mTvCancelStick.setOnClickListener(this);
        mTvModify.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mTvStick.setOnClickListener(this);
        mTvWinner.setOnClickListener(this);
        btnRob.setOnClickListener(this);
    }

    /**
     * 解析抢楼的基本信息
     */
    private void parseDetail(final String response) {
        // Only result 1 replaces mDetail and refills the views; any other result toasts errmsg and
        // leaves the previous detail on screen.
        FansEventDetail mResult = GsonUtils.jsonToBean(response, FansEventDetail.class);
        if (mResult != null) {
            if (mResult.result == 1) {
                mDetail = mResult.data;

                String memberId = mDetail.getMemberid();
                // The manage checkbox shows only for roleid 3 or 2 with a memberid other than "1",
                // and an empty memberid counts as other; e.g. memberid "1" with roleid 3 hides it.
                if (TextUtils.isEmpty(memberId) || (!TextUtils.isEmpty(memberId) && !memberId.equals("1"))) {
                    if (mDetail.getRoleid() == 3 || mDetail.getRoleid() == 2) {
                        mCbManage.setVisibility(View.VISIBLE);// 官方管理显示隐藏
                    } else {
                        mCbManage.setVisibility(View.GONE);
                    }
                } else {
                    mCbManage.setVisibility(View.GONE);
                }
                tvTitle.setText(mDetail.getTitle());
                // Start and end are seconds, multiplied by 1000L in long arithmetic before
                // formatting.
                tvTime.setText(DateUtils.formatTimeToString(mDetail.getStarttime() * 1000L, "yyyy-MM-dd HH:mm") + "—" +
                        DateUtils.formatTimeToString(mDetail.getEndtime() * 1000L, "yyyy-MM-dd HH:mm"));
                tvDescribe.setText(mDetail.getContent());
                // 识别网址链接
                tvDescribe.setAutoLinkMask(Linkify.WEB_URLS);
                tvDescribe.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = tvDescribe.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // clearSpans empties the copy so only the WebURLSpan replacements remain, and
                    // their positions are read from the untouched original sp.
                    style.clearSpans();
                    for (URLSpan url : urls) {
                        WebURLSpan myURLSpan = new WebURLSpan(this, url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url),
                                sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    tvDescribe.setText(style);
                }
                tvReply.setText("抢楼回复内容:  " + mDetail.getKeyword());
                tvNumber.setText("抢中人数:  " + mDetail.getNums() + "人");
                mTvPrize.setText("福利奖品：" + mDetail.getPrize());
                try {
                    // data.public is read from the raw JSON: 3 labels the publisher 团长, 2 gives
                    // 骑士, and anything else, including a missing data object (0), gives 团员.
                    JSONObject object = new JSONObject(response);
                    JSONObject dataObject = object.optJSONObject("data");
                    int publicString = 0;
                    if (dataObject != null) {
                        publicString = dataObject.optInt("public");
                    }
                    String role = "团员";
                    if (publicString == 3) {
                        role = "团长";
                    } else if (publicString == 2) {
                        role = "骑士";
                    }
                    tvIssuer.setText("发布人:  " + mDetail.getUsername() + " (" + role + ")");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String day = mDetail.getDay();
                tvDays.setText(day);

                // The server's flag seeds iscollection and the favourite icon, replacing any
                // earlier local toggle.
                iscollection = mDetail.getIscollection();
                if (iscollection == 1) {
                    btn_favourite.setBackgroundResource(R.drawable.vw_fans_collect_on);
                } else {
                    btn_favourite.setBackgroundResource(R.drawable.vw_fans_collect_off);
                }
                // Containers are emptied before refilling because getDetail runs again after edits
                // and events and would otherwise stack duplicate views.
                mFlowLayout.removeAllViews();
                // 底部楼层
                String[] floor = mDetail.getExt1().floor;
                if (floor != null) {
                    for (int i = 0; i < floor.length; i++) {
                        addFloor(floor[i]);
                    }
                }

                // A day text containing 已 swaps the rob button for the comment button.
                if (day.contains("已")) {
                    // 根据活动状态判断抢楼按钮
                    btnRob.setVisibility(View.GONE);
                    btn_write.setVisibility(View.VISIBLE);
                } else {
                    btnRob.setVisibility(View.VISIBLE);
                    btn_write.setVisibility(View.GONE);
                }

                imgLayout.removeAllViews();
                if (mDetail.getPicture() != null) {
                    //动态添加图片部分
                    addImages();
                }
                ruleLayout.removeAllViews();
                String[] ruleString = mDetail.getRule();
                if (ruleString != null) {
                    for (int i = 0; i < ruleString.length; i++) {
                        addRule(i, ruleString[i]);
                    }
                }
            } else {
                showToast(mResult.errmsg);
            }
        }
    }

    /**
     * On success the new state is inferred from the visible option: if cancel-stick was showing
     * the call cancelled, so state becomes 0, otherwise 1.
     */
    private void parseManageResult(String responseString) {
        BaseBean bean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (bean == null)
            return;
        if (bean.result == 1) {
            if (mTvCancelStick.getVisibility() == View.VISIBLE) {
                mTvCancelStick.setVisibility(View.GONE);
                mTvStick.setVisibility(View.VISIBLE);
                state = 0;
            } else {
                mTvStick.setVisibility(View.GONE);
                mTvCancelStick.setVisibility(View.VISIBLE);
                state = 1;
            }
            EventBus.getDefault().post(new IFEvent.IFFansActEvent());
            showToast(R.string.fans_manage_success);
        } else {
            showToast(bean.errmsg);
        }
    }

    /**
     * Success flips iscollection and the icon; failure leaves both and picks its message from the
     * current state, e.g. iscollection 1 with result 0 shows fans_cancel_collect_fail.
     */
    private void parseCollection(String response) {
        BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
        if (bean != null) {
            int message;
            if (bean.result == 1) {
                if (iscollection == 1) {
                    message = R.string.fans_cancel_collect_success;
                    iscollection = 0;
                    btn_favourite.setBackgroundResource(R.drawable.vw_fans_collect_off);

                } else {
                    message = R.string.fans_collect_success;
                    iscollection = 1;
                    btn_favourite.setBackgroundResource(R.drawable.vw_fans_collect_on);
                }
            } else {
                if (iscollection == 1) {
                    message = R.string.fans_cancel_collect_fail;
                } else {
                    message = R.string.fans_collect_fail;
                }
            }
            showToast(message);
        }
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        activityid = intent.getStringExtra("activityid");
        // state and action default to 0 when the intent lacks them; this first load shows the
        // loading dialog.
        state = intent.getIntExtra("state", 0);
        action = intent.getIntExtra("action", 0);
        getDetail(true);

    }

    /**
     * flag true shows the loading dialog; both success and failure dismiss it, and only success
     * passes the body to parseDetail.
     */
    private void getDetail(boolean flag) {
        if (flag)
            showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", activityid);
        mClient.post("http://mob.app.sample.example/activity-api_3_2_4-get_activity_one", params, new BaseHttpResponseHandler(context, "http://mob.app.sample.example/activity-api_3_2_4-get_activity_one", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                parseDetail(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Reloads with the loading dialog on the main thread, so fields such as check and iscollection
     * are fetched again.
     */
    public void onEventMainThread(IFEvent.IFFansEvent event) {
        getDetail(true);
    }

    /**
     * Same reload after a login event, on the main thread, with the loading dialog shown.
     */
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        getDetail(true);
    }
}
