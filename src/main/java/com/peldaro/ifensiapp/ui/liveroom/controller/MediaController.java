/*
 * Drives the swipe-in control overlay of a phone live room: the streamer header, the ranking
 * strip, a danmaku layer, an admin marquee, ten gift-animation slots and a bottom toolbar with a
 * comment box. Room messages arrive as JSON on an EventBus background thread. They are parsed into
 * LiveRoomData and handed to a main-looper Handler, which keys on the message type, drops messages
 * for other rooms and routes the rest to danmaku, the shared gift queue, gift stock updates, the
 * marquee queue or the mute state. A self-reposting runnable broadcasts a refresh intent every 10
 * s, and the registered receiver reloads online counts and, on every other tick, the ranking.
 * Callers set the live id, gift data and live bean, then call showControlView. That call inflates
 * the overlay and registers the receiver and EventBus. hideControlView, also reached through
 * onSildingFinish, undoes both and releases the views.
 */
package com.peldaro.ifensiapp.ui.liveroom.controller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.PhoneLIveImageListAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.GiftBean;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveGift;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.OnLineResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveAnimationLayoutNew;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveQuickCommentActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.liveroom.RedEnvelopeAnim;
import com.peldaro.ifensiapp.ui.liveroom.hb.HbActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.AnimUtils;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.GuidManager;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.TrafficUtils;
import com.peldaro.ifensiapp.view.CustomerMarqueeTextView;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件：MediaController.java
 * 描述：手机直播控制类
 */
public class MediaController implements View.OnClickListener,
        SildingLayout.OnSildingFinishListener, GestureDetector.OnGestureListener,
        TextView.OnEditorActionListener, View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Main-looper handler that every socket message, delayed UI step and polling tick passes
     * through. After removeHandler sets it to null, each guarded post in this class is skipped and
     * the polling runnable stops rescheduling itself.
     */
    private Handler mHandler;
    /**
     * Id of the host container, passed to GuidManager so the first-run guide image is attached to
     * it.
     */
    private int viewGroupId;
    //UI
    private ViewGroup viewGroup;
    private IFBaseActivity mActivity;
    /**
     * Only used by openLogin, which removes this controller's callbacks before the login screen
     * opens.
     */
    private PhoneSeekBarController seekBarController;

    /**
     * Confirm-to-report dialog and streamer card dialog. Both receive this class as click
     * listener, so their button ids arrive in onClick next to the overlay's own ids.
     */
    private Dialog mDialog, mBroaderDialog;

    /**
     * Root of the inflated overlay. It stays null until the first showControlView, which is why
     * setJsonLiveBean fills the header only once it exists.
     */
    private ViewGroup view;

    private RoundedImageView headImage;//主播头像
    private ImageView iv_identify, iv_vip, iv_close, iv_danmaku, iv_subcrip;
    private ImageView iv_share, iv_beauty, iv_camera;//分享按钮图片
    private TextView tv_broader_name, tv_online_count, tvCharm, tv_rank, tv_rank_no_gift, tv_manager_type, tvEndTime, tvLiveEnd, tv_speed;//房间名称、在线用户数、魅力值、排名、直播结束时间、网速
    private EditText et_common;//输入框
    private LinearLayout ll_bottom, llInfo;//底部view
    private LinearLayout ll_manager_danmaku, ll_shoot_time, ll_speed_upload, rl_rank_no_gift, rl_rank_live_end;//房管弹幕
    private RelativeLayout rl_live_anim, rl_broader, rl_rank_gift, rl_rank_end;//动画父布局、主播信息、排行榜信息
    private ImageView ivGift, ivCharge, iv_complaints, ivHbIcon;
    private LinearLayout llTool;
    private RecyclerView hlv;

    private PhoneLIveImageListAdapter imageListAdapter;
    private ObjectAnimator animator;//排行列表移动动画
    /**
     * Ten gift-animation slots chained in a ring by setGiftFinishState, so that each one hands the
     * next queued gift to its successor when it finishes.
     */
    private LiveAnimationLayoutNew rl_animation_one, rl_animation_two, rl_animation_three, rl_animation_four, rl_animation_five, rl_animation_six, rl_animation_seven, rl_animation_eight, rl_animation_nine, rl_animation_ten;
    private SildingLayout mSildingLayout;
    private LinearLayoutManager layoutManager;
    private ImageView iv_shoot_red_point;//红点
    //弹幕
    private IDanmakuView sv_danmaku;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private CustomerMarqueeTextView tv_manager_content;
    //计时器，直播时使用
    private Chronometer chronometer;
    private Button btnQuickComment;
    //数据
    private boolean isClicked = false;
    /**
     * Guards showControlView so repeated fling or scroll gestures do not inflate a second overlay.
     * Reset by hideControlView.
     */
    private boolean isShowed = false;
    /**
     * Stays true until a gesture opens the overlay; only later openings play the slide-in
     * animation.
     */
    private boolean isFirst = true;
    /**
     * Selects the broadcaster layout (camera, beauty, upload speed, live timer) over the viewer
     * layout (share, report, red-envelope icon).
     */
    private boolean isShoot = false;
    /**
     * True while the admin marquee is scrolling a message; playNext does nothing until onEnd
     * clears it.
     */
    private boolean isPlay = false;
    /**
     * Set when the controller sends the user to login or to the streamer page, and cleared in
     * onResume. It is public so the host activity can read it.
     */
    public boolean isTurnToOther = false;

    private IOnControlViewClickListener controllerClickListener;
    private IOnSildingListener onSildingListener;
    private IOnSendCommentListener onSendCommentListener;
    private IOnReportListener onReportListener;
    private IOnDanmakuFocusListener mDanmakuFocusListener;
    private RedEnvelopeAnim redEnvelopeAnim;
    private RelativeLayout rlHb;


    private String broaderMemberId, broaderUniqueId;
    private String bzHeadface;
    private String shareTitle, shareContent, shareUrl;
    private int bgColor;
    private UserInfo mUserInfo;
    /**
     * Screen height captured when the class loads. Gestures that start in the bottom sixth are
     * ignored; with a height of 1920 the start y must be below 1920 - 320 = 1600.
     */
    private static final int HIGHT = AppContext.height;
    /**
     * Display time in milliseconds handed to the admin marquee.
     */
    private static final long ROTAT_TIME = 10000;
    private JsonLiveBean mBean;
    private JsonGift mGift;
    /**
     * Gift id to thumbnail and gift id to name, filled by initGiftData and read by showAnimation.
     * The send-gift button refuses to open while the thumbnail map is empty.
     */
    private SparseArray<String> mGiftHeadfaceMap = new SparseArray<>();
    private SparseArray<String> mGiftNameMap = new SparseArray<>();
    private JsonGift.JsonGiftData mGiftData;
    /**
     * Refresh broadcast that GetOnlineRunnable sends each tick; rebuilt by excuteOnlineRunnable.
     */
    private Intent onlineIntent;
    private GetOnlineRunnable mRunnable;
    /**
     * The same list instance is given to the ranking adapter and is refilled in place by
     * initRankData.
     */
    private List<JsonLiveRank> ranks = new ArrayList<>();
    /**
     * Parallel queues of admin message texts and their "username：" prefixes. They are always
     * appended and removed together, so their lengths stay equal.
     */
    private LinkedList<String> adminWordList = new LinkedList<>();
    private LinkedList<String> adminList = new LinkedList<>();
    /**
     * Wall-clock start of the broadcast timer; 0 means not started. It is never reset here, so
     * re-showing the overlay resumes the chronometer from the original start.
     */
    private long shoot_time = 0;
    /**
     * Pending bottom-bar action read by HIDE_BOTTOM_VIEW: 1 opens the gift screen, 2 opens the
     * purchase screen, and 0 (set when the bar slides back) does nothing.
     */
    private int type = 0;
    /**
     * isDingYue non-zero selects the unsubscribe request in subcrip. isShield equal to 1 makes
     * onTouch block the comment box and show shieldMsg.
     */
    private int isDingYue = 0, isShield = 0;
    /**
     * dyNum is the subscriber count shown on the streamer card and adjusted by one after each
     * subscribe toggle. level comes from the live bean and decides gift buttons, the quick-comment
     * button and local echo of the user's own danmaku.
     */
    private int dyNum = 0, level;
    /**
     * comment holds the last text sent, replayed as a local danmaku by DANMAKU_MESSAGE. blank is a
     * resource string wrapped around every danmaku text.
     */
    private String comment, blank, liveId, jsonGift, hbid, hbicon;
    private String shieldMsg;
    /**
     * Values from 2 to 10086 are compared with LiveRoomData.getType() of incoming room messages;
     * 3, 4, 5 and 7 are only posted from inside this class.
     */
    private static final int TYPE_COMMENT = 2;//消息正常聊天
    private static final int TYPE_REPORT = 104;//举报
    private static final int TYPE_GAG = 23;//禁言（关小黑屋成功）
    private static final int TYPE_KICK_ANIM = 10086;//踢人动画
    private static final int TYPE_SERVER_TIME = 19;//服务器时间
    private static final int TYPE_COMBO_ANIM = 10001;//连击动画
    private static final int TYPE_GIFT_CHANGE = 10002;//礼物数据变化
    private static final int TYPE_MANAGER_COMMENT = 10003;//管理员弹幕
    protected static final int SHOW_BOTTOM_VIEW = 3;
    protected static final int HIDE_BOTTOM_VIEW = 4;
    private static final int SHOW_ANIM_FRAGMENT = 5;
    /**
     * Listens for the refresh broadcast. It is registered in showControlView and unregistered in
     * hideControlView.
     */
    private OnAlarmReceiver receiver = new OnAlarmReceiver();
    /**
     * Slot (1 to 10) that executeGiftAnim starts the next chain from. Each slot's finish callback
     * advances it, and slot ten wraps it back to 1.
     */
    private int excute_index = 1;
    /**
     * True while no gift chain is running. executeGiftAnim starts a chain only when this is true,
     * and listIsNull sets it back to true whenever the queue is found empty.
     */
    private boolean isFirstShowGift = true;
    /**
     * Refresh tick counter. The ranking reloads only on even values, i.e. every second 10 s tick.
     */
    private int count = 0;
    /**
     * True from the moment a chain starts until a finish callback finds the queue empty.
     */
    private boolean isLoading = false;
    /**
     * Remember that an icon is pending and that its animation started, so initRedEnvelopeAnim can
     * restore both after the overlay is rebuilt.
     */
    private boolean isHbShowed = false, isHbShowAnim = false;
    private static final int DANMAKU_MESSAGE = 7;


    /**
     * The shared AppContext gift queue is cleared here so animations queued by an earlier room are
     * not replayed.
     */
    public MediaController(IFBaseActivity activity, ViewGroup viewGroup) {
        this.mActivity = activity;
        this.viewGroup = viewGroup;
        this.viewGroupId = viewGroup.getId();
        mUserInfo = activity.mInfo;
        isShowed = false;
        AppContext.getInstance().gifts.clear();
        // Yields an empty danmaku set, because every danmaku is added live through addDanmaku.
        mParser = new BaseDanmakuParser() {
            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        // Bound to the main looper because parseResult runs on an EventBus background thread while
        // every case below touches views.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String roomId = "";

                switch (msg.what) {//消息分类处理
                    case TYPE_COMMENT:
                        LiveRoomData liveRoomData = (LiveRoomData) msg.obj;
                        if (liveRoomData != null) {
                            String id = liveRoomData.getMemberid();
                            roomId = liveRoomData.room_id;
                            // Room messages for other live ids are dropped; liveId comes from
                            // setLiveId.
                            if (!TextUtils.isEmpty(roomId) && roomId.equals(liveId)) {
                                // The sender's own comments are skipped here. onEditorAction
                                // echoes them locally instead, and only when level is 0.
                                if (!TextUtils.isEmpty(id) && !id.equals(mUserInfo.getId())) {
                                    // Only subtype 1 becomes a danmaku. Color -1 is the ARGB int
                                    // 0xFFFFFFFF, i.e. opaque white.
                                    if (liveRoomData.getSubtype() == 1) {
                                        String content = liveRoomData.min_content;
                                        try {
                                            addDanmaku(content, -1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case TYPE_COMBO_ANIM://连击动画
                        LiveRoomData rData = (LiveRoomData) msg.obj;
                        if (rData != null && !TextUtils.isEmpty(rData.room_id)) {//礼物动画
                            roomId = rData.room_id;
                            if (!TextUtils.isEmpty(roomId) && roomId.equals(liveId)) {
                                // Queues the animation and also syncs the remaining stock of that
                                // gift in the cached gift lists.
                                showAnimation(rData);
                                setRemainNumById(rData.getGift_id(), rData.getShengyu_num());
                            }
                        }
                        break;
                    case TYPE_REPORT:
                        if (onReportListener != null) {
                            onReportListener.report(mBean.liveid);
                        }
                        break;
                    case TYPE_GIFT_CHANGE:
                        LiveRoomData giftData = (LiveRoomData) msg.obj;
                        if (giftData != null && !TextUtils.isEmpty(giftData.room_id)) {
                            roomId = giftData.room_id;
                            if (!TextUtils.isEmpty(roomId) && roomId.equals(liveId)) {
                                JsonLiveGift gift = giftData.getGift();
                                // Looks in the hua list first and then in the li list, replaces
                                // the matching entry with the incoming gift, and posts its
                                // position and list type (1 or 2) so an open gift screen can
                                // refresh that cell.
                                if (gift != null && mGiftData != null) {
                                    //找到礼物在哪个集合里，再更新这个集合
                                    int position;
                                    int type = 0;
                                    List<JsonLiveGift> huas = mGiftData.getHua();
                                    position = getIndex(huas, gift.getId());
                                    if (position > -1) {//是花
                                        type = 1;//花
                                        huas.set(position, gift);//更新这个礼物
                                    } else {
                                        List<JsonLiveGift> lis = mGiftData.getLi();
                                        position = getIndex(lis, gift.getId());

                                        if (position > -1) {
                                            type = 2;//粒类型
                                            lis.set(position, gift);
                                        }
                                    }

                                    if (position > -1) {//在花、粒里面存在时，通知更新礼物数据
                                        EventBus.getDefault().post(new IFEvent.LiveGiftEvent(position, type, gift, giftData.getTime()));
                                    }
                                }
                            }
                        }

                        break;
                    case TYPE_MANAGER_COMMENT:
                        LiveRoomData adminData = (LiveRoomData) msg.obj;
                        if (adminData != null && !TextUtils.isEmpty(adminData.room_id)) {//房管弹幕
                            roomId = adminData.room_id;
                            if (!TextUtils.isEmpty(roomId) && roomId.equals(liveId)) {
                                // Text and sender prefix are queued together; playNext shows the
                                // next one immediately unless the marquee is busy.
                                adminWordList.addLast(adminData.min_content);
                                String username = adminData.getUsername();
                                adminList.addLast(username + "：");
                                playNext();
                            }
                        }
                        break;

                    case TYPE_SERVER_TIME://获取服务器时间
                        LiveRoomData timeData = (LiveRoomData) msg.obj;
                        if (timeData != null) {
                            EventBus.getDefault().post(new IFEvent.LiveServerTimeEvent(timeData.getTime()));
                        }
                        break;
                    case TYPE_KICK_ANIM://踢人动画
                        LiveRoomData tickPeopleData = (LiveRoomData) msg.obj;
                        if (tickPeopleData != null) {//礼物动画
                            showAnimation(tickPeopleData);
                        }
                        break;
                    case TYPE_GAG://被禁言
                        LiveRoomData gagData = (LiveRoomData) msg.obj;
                        // Mutes the comment box only when the muted member is the current user.
                        if (gagData != null && mUserInfo.getId().equals(gagData.getMemberid())) {
                            isShield = 1;
                            shieldMsg = gagData.msg;
                        }
                        break;
                    case SHOW_ANIM_FRAGMENT:
                        executeGiftAnim();
                        break;
                    case HIDE_BOTTOM_VIEW:
                        // Runs 100 ms after a gift or charge click and opens the screen chosen by
                        // the type field.
                        if (type == 1) {
                            openGiftActivity();
                        } else if (type == 2) {
                            openpuvchaseActivity();
                        }
                        break;
                    case SHOW_BOTTOM_VIEW:
                        setHideBottomView(false);
                        break;
                    case DANMAKU_MESSAGE:
                        try {
                            if (!TextUtils.isEmpty(comment)) {
                                // Shows the user's own comment with a fixed color, one second
                                // after it was sent.
                                addDanmaku(comment, Color.parseColor("#41d2bb"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };

    }

    public void setPhoneSeekBarController(PhoneSeekBarController seekBarController) {
        this.seekBarController = seekBarController;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * May be called before or after the overlay exists. When the overlay is not yet inflated,
     * initData fills the header later from mBean.
     */
    public void setJsonLiveBean(JsonLiveBean bean) {
        this.mBean = bean;
        if (view != null) {
            initHeadInfo();
        }
    }

    /**
     * Keeps the raw JSON to hand to LiveGiftActivity and rebuilds the id maps from the parsed
     * copy; json and its data must not be null.
     */
    public void setJsonGift(String jsonGift, JsonGift json) {
        this.mGift = json;
        this.jsonGift = jsonGift;
        initGiftData();
    }

    //<editor-fold desc="初始化">
    private void initLayoutManager() {
        // Created lazily and set to null again in onSildingFinish, so a rebuilt overlay gets a
        // fresh manager.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }

    //显示控制页
    public void showControlView(boolean isShoot) {
        // The order matters: views are looked up before danmaku, listeners and data are set up,
        // since all of them dereference those views. The receiver is registered before initData,
        // because the first successful ranking load starts the polling that broadcasts to it.
        if (!isShowed) {
            GuidManager.getInstance(mActivity).setGuidImage(viewGroupId, "firstPhone", R.drawable.guide_phone);
            isShowed = true;
            isClicked = true;
            isLoading = false;
            this.isShoot = isShoot;
            if (onSildingListener != null) {
                // Tells the host that the overlay is now open.
                onSildingListener.onSild(true);
            }
            view = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.layout_sild_control, null);

            // The very first opening appears without the slide-in animation.
            if (!isFirst) {
                view.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.in_from_left));
            }
            viewGroup.addView(view);
            // Restarts gift rotation at slot one with a zero tick counter for the new overlay.
            excute_index = 1;
            count = 0;
            isFirstShowGift = true;

            mActivity.registerReceiver(receiver, new IntentFilter(
                    "com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH"));
            blank = mActivity.getResources().getString(R.string.blank);
            findViewId(view);
            initDanmu();
            setOnClick();
            initShootTimeView();
            initData();
            EventBus.getDefault().register(this);
        }
    }

    private void excuteOnlineRunnable() {
        // Removes any earlier runnable first, so only one polling loop exists. The new one is
        // posted at once, so the first broadcast fires immediately and then every 10 s.
        removeGetOnlineBack(mRunnable);
        onlineIntent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
        mRunnable = new GetOnlineRunnable();
        if (mHandler != null) {
            mHandler.post(mRunnable);
        }
    }

    /**
     * 移除在线人数，获取排行榜数据的回调
     */
    public void removeGetOnlineBack(GetOnlineRunnable runnable) {
        // Removes only pending posts of the given runnable. A null runnable or handler is ignored.
        if (runnable != null && mHandler != null) {
            Logger.i("removeRunnable");
            mHandler.removeCallbacks(runnable);
        }
    }

    public void removeHandler() {
        // After this, every mHandler check in the class fails, so no further messages, delays or
        // polling ticks run.
        Logger.i("MediaController removeHandler");
        if (mHandler != null) {
            mHandler = null;
        }
    }


    private void initData() {
        // Ranking first, then header; the ranking request is asynchronous, so the header is filled
        // before ranks arrive.
        initRankData();
        initHeadInfo();
    }

    private void initRankData() {
        // liveId is concatenated into the path, so setLiveId has to run before the overlay is
        // shown. On result 1 the shared ranks list is replaced, the user's rank labels are updated
        // and the list view is built or refreshed; other results and failures only log.
        String url = "http://zhibo.app.fanlive.example/get_rank_" + liveId + ".html";
        ApiClient.getClientInstance().get(url, new BaseHttpResponseHandler(mActivity, url) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i("获取排行榜 responseString = " + responseString);
                LiveRoomData mRank = GsonUtils.jsonToBean(responseString, LiveRoomData.class);
                if (mRank != null) {
                    if (mRank.result == 1) {
                        ranks.clear();
                        ranks.addAll(mRank.data);
                        getRank(ranks);
                        initImageList();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                Logger.e("onFailure statusCode = " + statusCode);
            }
        });
    }

    /**
     * 显示主播信息
     */
    private void initHeadInfo() {
        // Needs the overlay views from findViewId; both callers ensure view exists before calling.
        if (mBean != null) {
            String text = DateUtils.formatStringTimeToDate(mBean.endtime, "yyyy.MM.dd HH:mm:ss");
            tvEndTime.setText(text);//初始化直播结束时间
            tvLiveEnd.setText(text);//直播结束界面结束时间
            // Seeds the mute state from the bean; a later TYPE_GAG message for this user can only
            // set it to 1.
            isShield = mBean.getMember_shield();
            shieldMsg = mBean.member_shield_msg;

            // Default share data taken from the live itself. Streamer types 11 and 12 replace it
            // below with streamer-specific title, link and text.
            shareUrl = mBean.linkurl;
            shareTitle = mBean.title;
            shareContent = shareTitle;
            BroaderInfo broader = mBean.bz_info;
            boolean isSelf = false;
            if (broader != null) {
                broaderMemberId = broader.memberid;
                broaderUniqueId = broader.unique_id;
                // isSelf means the logged-in user is this live's streamer.
                if (!TextUtils.isEmpty(broaderMemberId) && mUserInfo.getId().equals(broaderMemberId)) {//是主播自己
                    isSelf = true;
                }
                // The header is skipped only when the user both owns the stream and is
                // broadcasting it.
                if (!isSelf || !isShoot) {
                    dyNum = broader.getDy_num();
                    isDingYue = broader.getIs_dy();
                    bzHeadface = broader.headface;

                    ImageLoader.getInstance().displayImage(bzHeadface, headImage, DisplayOptionsUtil.getHeadfaceOptions());
                    tv_broader_name.setText(broader.nick);
                    int identity = broader.getUseridentity();
                    int type = broader.getType();
                    int isvip = mBean.getIsvip();
                    // Writes the live's VIP flag into the shared user info object.
                    mUserInfo.setVip(String.valueOf(isvip));
                    switch (type) {
                        case 11:
                            iv_identify.setImageResource(R.drawable.ic_net_vip);
                            iv_identify.setVisibility(View.VISIBLE);
                            shareTitle = broader.nick + "正在直播，快来一起看哦";
                            shareUrl = "http://mob.app.fanlive.example/wx_share_" + broaderMemberId + ".html";
                            shareContent = "“音“为有我，“剧”大不同，" + broader.nick + "正在直播，快来一起看哦~";
                            break;
                        case 12://老师
                            iv_identify.setImageResource(R.drawable.ic_net_teacher);
                            iv_identify.setVisibility(View.VISIBLE);
                            shareTitle = broader.nick + "正在直播，快来一起看哦";
                            shareUrl = "http://mob.app.fanlive.example/wx_share_" + broaderMemberId + ".html";
                            shareContent = "“音“为有我，“剧”大不同，" + broader.nick + "正在直播，快来一起看哦~";
                            break;
                        // In the default case the VIP icon wins over the identity badge; identity
                        // 1 and 2 select the badge, and any other value leaves it hidden.
                        default://1-蓝V认证 2-橙V认证
                            iv_identify.setVisibility(View.GONE);
                            if (broader.getIsvip() == 1) {
                                iv_vip.setImageResource(R.drawable.ic_vip_small);
                                iv_vip.setVisibility(View.VISIBLE);
                            } else {
                                iv_vip.setVisibility(View.GONE);
                                switch (identity) {
                                    case 1:
                                        iv_identify.setImageResource(R.drawable.ic_v_blue);
                                        iv_identify.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        iv_identify.setImageResource(R.drawable.ic_v_orange);
                                        iv_identify.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                            break;
                    }
                    rl_broader.setVisibility(View.VISIBLE);
                }
            }
            level = mBean.getLevel();
            // Gift and charge buttons are hidden when gifting is off, the user is the streamer,
            // level is above 0 or the device is broadcasting. Nothing in this class shows them
            // again.
            if (!isSendGift(mBean) || isSelf || level > 0 || isShoot) {
                ivGift.setVisibility(View.GONE);
                ivCharge.setVisibility(View.GONE);
            }

            // The quick-comment button is shown only for non-zero level.
            if (level == 0) {
                btnQuickComment.setVisibility(View.GONE);
            } else {
                btnQuickComment.setVisibility(View.VISIBLE);
            }

            // With isreward 0, viewers see the no-gift rank panel and the adapter is told there
            // are no gifts. Otherwise the streamer side swaps the gift rank panel for the end-time
            // panel.
            if (mBean.getIsreward() == 0) {
                if (!isSelf || !isShoot) {//不是主播自己，就显示没有上榜
                    rl_rank_no_gift.setVisibility(View.VISIBLE);
                }
                rl_rank_gift.setVisibility(View.GONE);
                if (imageListAdapter != null) {
                    imageListAdapter.notifyNoGift(true);
                }
            } else {
                if (isShoot || isSelf) {//主播端显示直播结束时间
                    rl_rank_live_end.setVisibility(View.VISIBLE);
                    rl_rank_gift.setVisibility(View.GONE);
                }
            }

            // Live marked is_shield "1" is reported through the listener as soon as the header
            // loads.
            if (isIllegalLive(mBean)) {//非法直播
                if (onReportListener != null) {
                    onReportListener.report(mBean.liveid);
                }
            }
        }

    }

    /**
     * Gifting is enabled only when isgift equals 1.
     */
    private boolean isSendGift(JsonLiveBean mBean) {
        return mBean.getIsgift() == 1;
    }

    private void initGiftData() {
        // Only the thumbnail map is cleared; name entries are overwritten per id, so names of
        // removed gifts remain. A gift id present in both lists keeps the li values, since li is
        // read second.
        mGiftData = mGift.getData();
        if (mGiftHeadfaceMap.size() > 0) {
            mGiftHeadfaceMap.clear();
        }
        List<JsonLiveGift> huas = mGiftData.getHua();
        if (huas != null) {
            for (JsonLiveGift gift : huas) {
                int id = gift.getId();
                mGiftHeadfaceMap.put(id, gift.getThumb());
                mGiftNameMap.put(id, gift.getGname());
            }
        }

        List<JsonLiveGift> lis = mGiftData.getLi();

        if (lis != null) {
            for (JsonLiveGift gift : lis) {
                int id = gift.getId();
                mGiftHeadfaceMap.put(id, gift.getThumb());
                mGiftNameMap.put(id, gift.getGname());
            }
        }
    }

    /**
     * 获取在榜信息
     *
     * @param ranks
     */
    private void getRank(List<JsonLiveRank> ranks) {
        // Rank is the 1-based position of the user's member id. For example, a match at index 2
        // shows "3". A logged-out user or one not in the list sees the list size plus "+", e.g.
        // "20+" for 20 entries.
        boolean isIn = false;//是否在排行榜中
        if (mUserInfo.isLogin()) {//已经登录，计算自己的排名
            for (int i = 0; i < ranks.size(); i++) {
                JsonLiveRank rank = ranks.get(i);
                if (rank.memberid.equals(mUserInfo.getId())) {
                    isIn = true;
                    tv_rank.setText(String.valueOf(i + 1));
                    tv_rank_no_gift.setText(String.valueOf(i + 1));
                    break;
                }
            }
        }

        if (!isIn) {//不在排行榜中
            String size = ranks.size() + "+";
            tv_rank.setText(size);
            tv_rank_no_gift.setText(size);
        }
    }

    //人气排行列表，设置适配器
    private void initImageList() {
        // The first call builds the adapter, item spacing and slide animator and starts polling.
        // Later calls only pass the refreshed list to setData, so polling starts after the first
        // successful ranking load.
        initLayoutManager();
        if (imageListAdapter == null) {
            int spacingInPixels = mActivity.getResources().getDimensionPixelSize(R.dimen.horizontal_space);
            hlv.setLayoutManager(layoutManager);
            hlv.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 2));
            imageListAdapter = new PhoneLIveImageListAdapter(mActivity, ranks);
            hlv.setAdapter(imageListAdapter);
            // Horizontal animator for the ranking list from the screen width to 0 over 1000 ms.
            animator = AnimUtils.setCustomObjectAnim(1000, hlv, "translationX", AppContext.width, 0);
            excuteOnlineRunnable();

            if (mBean != null && mBean.getIsreward() == 0) {
                imageListAdapter.notifyNoGift(true);
            }
        } else {
            imageListAdapter.setData(ranks);
        }

    }


    //最近一次大于0的魅力值
    private long lastCharm = 0;

    /**
     * Remembers the last positive charm value. For example, 500 followed by 0 returns 500 both
     * times. getOnlineData calls it only with positive values.
     */
    private long getCharm(long newCharm) {
        if (newCharm > 0) {
            lastCharm = newCharm;
        }
        return lastCharm;
    }


    /**
     * Drawables are set in code on the same views whose backgrounds hideControlView hands to
     * releaseBackground.
     */
    private void setImageRes() {
        iv_close.setImageResource(R.drawable.ic_phone_close);
        iv_complaints.setImageResource(R.drawable.ic_live_report);
        iv_danmaku.setImageResource(R.drawable.ic_live_danmu_pressed);
        iv_share.setImageResource(R.drawable.ic_live_share);
        iv_camera.setImageResource(R.drawable.ic_camera_selector);
        iv_beauty.setImageResource(R.drawable.ic_beauty_selector);
        rl_broader.setBackgroundResource(R.drawable.bg_live_item_info);
        iv_subcrip.setImageResource(R.drawable.ic_follow);
        ll_speed_upload.setBackgroundResource(R.drawable.speed_upload_bg);
        iv_shoot_red_point.setImageResource(R.drawable.hongdian);
        rl_rank_no_gift.setBackgroundResource(R.drawable.bg_phone_rank_no_gift);
        rl_rank_live_end.setBackgroundResource(R.drawable.bg_phone_rank_live_end);
        rl_rank_end.setBackgroundResource(R.drawable.bg_phone_rank_end);
        ivGift.setImageResource(R.drawable.send_gift_button);
        ivCharge.setImageResource(R.drawable.charge_button);
        btnQuickComment.setBackgroundResource(R.drawable.ic_live_quick_comment);
    }

    //移除手机控制页的拖动View
    public void hideControlView() {
        // Teardown stops polling and queued messages first so no callback touches views that are
        // about to be released, then unregisters the receiver and EventBus, resets the flags that
        // gate showControlView, releases animation slots, backgrounds and danmaku, and finally
        // detaches the overlay.
        Logger.i("------hideControlView");
        removeGetOnlineBack(mRunnable);
        if (mHandler != null) {
            Logger.i("removeCallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
        }

        try {
            Logger.i("unregisterReceiver");
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, e.g. after a second hide, so the exception is swallowed.
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {

        }

        if (null != redEnvelopeAnim) {
            redEnvelopeAnim.release();
        }
        count = 0;
        // The ranking animator is ended and dropped only while it is running; otherwise it is left
        // as is.
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator.cancel();
            animator = null;
        }

        // Paired with the register in showControlView; after this no room messages or
        // quick-comment events reach this instance.
        EventBus.getDefault().unregister(this);

        isClicked = false;
        isShowed = false;

        if (headImage != null) {
            ImageLoader.getInstance().cancelDisplayTask(headImage);
        }
        // Clears the whole ImageLoader memory cache, not just the images of this overlay.
        ImageLoader.getInstance().clearMemoryCache();
        if (mActivity != null) {
            Logger.i("releaseViewGroup");
            //动画
            releaseAnimView(rl_animation_one);
            releaseAnimView(rl_animation_two);
            releaseAnimView(rl_animation_three);
            releaseAnimView(rl_animation_four);
            releaseAnimView(rl_animation_five);
            releaseAnimView(rl_animation_six);
            releaseAnimView(rl_animation_seven);
            releaseAnimView(rl_animation_eight);
            releaseAnimView(rl_animation_nine);
            releaseAnimView(rl_animation_ten);

            mActivity.releaseBackground(iv_close, btnQuickComment, iv_complaints, iv_danmaku, iv_share, iv_camera, iv_beauty, rl_broader, iv_subcrip, ll_speed_upload, iv_shoot_red_point, rl_rank_no_gift, rl_rank_live_end, rl_rank_end, ivGift, ivCharge, et_common, iv_identify);
            mActivity.releaseViewGroup(mSildingLayout, rl_broader, rl_animation_one, rl_animation_two, rl_animation_three, rl_animation_four, rl_animation_five, rl_animation_six, rl_animation_seven,
                rl_animation_eight, rl_animation_nine, rl_animation_ten, llTool, hlv, ll_bottom, llInfo, rl_rank_no_gift, rl_rank_gift, rl_rank_end, rl_rank_live_end, ll_manager_danmaku, ll_shoot_time);
        }
        if (viewGroup != null && view != null) {
            if (sv_danmaku != null) {
                sv_danmaku.release();
                sv_danmaku = null;
                Logger.i("-----danmaku release");
            }

            Logger.i("removeAllViews");
            // Children are removed before the root is detached from the host container.
            view.removeAllViews();
            viewGroup.removeView(view);
        }
        // Clears again so messages queued during the release steps above do not run later.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Null-tolerant release of a single animation slot.
     */
    private void releaseAnimView(LiveAnimationLayoutNew liveAnimationLayoutNew) {
        if (liveAnimationLayoutNew != null) {
            liveAnimationLayoutNew.release();
        }
    }

    /**
     * Slides the bottom bar back (which also resets the pending action type) and resumes a danmaku
     * view that was prepared and paused.
     */
    public void onResume() {
        isTurnToOther = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(SHOW_BOTTOM_VIEW);
        }
        if (sv_danmaku != null && sv_danmaku.isPrepared() && sv_danmaku.isPaused()) {
            sv_danmaku.resume();
        }
    }

    public void onPause() {
        // Pauses the danmaku only after it is prepared.
        if (sv_danmaku != null && sv_danmaku.isPrepared()) {
            sv_danmaku.pause();
        }
    }
    //</editor-fold>

    //<editor-fold desc="控制相关">

    private void findViewId(View view) {
        // Looks up every overlay view and, depending on isShoot, hides the controls of the other
        // role. It then wires the gift slot ring, which also schedules the first gift animation
        // attempt.
        mSildingLayout = (SildingLayout) view.findViewById(R.id.sildingLayout_view);

        headImage = (RoundedImageView) view.findViewById(R.id.iv_broader_headface);
        iv_identify = (ImageView) view.findViewById(R.id.iv_identify);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);//会员标志
        rl_broader = (RelativeLayout) view.findViewById(R.id.rl_broader);
        tv_broader_name = (TextView) view.findViewById(R.id.tv_broader_name);
        iv_subcrip = (ImageView) view.findViewById(R.id.iv_subcrip);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);

        iv_danmaku = (ImageView) view.findViewById(R.id.iv_danmaku);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        sv_danmaku = (IDanmakuView) view.findViewById(R.id.sv_danmaku);

        //动画
        rl_live_anim = (RelativeLayout) view.findViewById(R.id.rl_live_anim);
        rl_animation_one = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_one);
        rl_animation_two = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_two);
        rl_animation_three = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_three);
        rl_animation_four = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_four);
        rl_animation_five = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_five);
        rl_animation_six = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_six);
        rl_animation_seven = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_seven);
        rl_animation_eight = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_eight);
        rl_animation_nine = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_nine);
        rl_animation_ten = (LiveAnimationLayoutNew) rl_live_anim.findViewById(R.id.rl_animation_ten);

        tv_online_count = (TextView) view.findViewById(R.id.tv_online_count);
        tvCharm = (TextView) view.findViewById(R.id.tv_charm);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end);
        et_common = (EditText) view.findViewById(R.id.et_common);

        ivGift = (ImageView) view.findViewById(R.id.send_gift_iv);
        btnQuickComment = (Button) view.findViewById(R.id.btn_quick_comment);
        ivCharge = (ImageView) view.findViewById(R.id.charge_iv);


        iv_complaints = (ImageView) view.findViewById(R.id.iv_complaints);
        llTool = (LinearLayout) view.findViewById(R.id.ll_tool);
        hlv = (RecyclerView) view.findViewById(R.id.lv_content);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_beauty = (ImageView) view.findViewById(R.id.iv_beauty);
        tv_rank = (TextView) view.findViewById(R.id.tv_rank);//上榜显示排名
        tv_rank_no_gift = (TextView) view.findViewById(R.id.tv_rank_no_gift);
        rl_rank_no_gift = (LinearLayout) view.findViewById(R.id.rl_rank_no_gift);
        rl_rank_gift = (RelativeLayout) view.findViewById(R.id.rl_rank_gift);
        rl_rank_end = (RelativeLayout) view.findViewById(R.id.rl_rank_end);
        rl_rank_live_end = (LinearLayout) view.findViewById(R.id.rl_rank_live_end);
        tvLiveEnd = (TextView) view.findViewById(R.id.tv_rank_live_end);
        ivHbIcon = (ImageView) view.findViewById(R.id.iv_hb_icon);
        rlHb = (RelativeLayout) view.findViewById(R.id.rl_hb);

        ll_speed_upload = (LinearLayout) view.findViewById(R.id.ll_speed_upload);
        tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        // Animated layout transition of 2000 ms on the streamer header.
        AnimUtils.setLayoutTransition(rl_broader, 2000);
        //弹幕
        ll_manager_danmaku = (LinearLayout) view.findViewById(R.id.ll_manager_danmaku);
        tv_manager_type = (TextView) view.findViewById(R.id.tv_manager_type);
        tv_manager_content = (CustomerMarqueeTextView) view.findViewById(R.id.tv_manager_content);
        // Marquee speed factor 3 and show time ROTAT_TIME for admin messages.
        tv_manager_content.setRate(3);
        tv_manager_content.setShowTime(ROTAT_TIME);
        // Broadcasters lose share and report; viewers lose camera and beauty and get the
        // red-envelope icon.
        if (isShoot) {
            iv_share.setVisibility(View.GONE);
            iv_complaints.setVisibility(View.GONE);
        } else {
            iv_camera.setVisibility(View.GONE);
            iv_beauty.setVisibility(View.GONE);
            initRedEnvelopeAnim();
        }
        ll_shoot_time = (LinearLayout) view.findViewById(R.id.ll_shoot_time);
        iv_shoot_red_point = (ImageView) view.findViewById(R.id.iv_shoot_red_point);
        chronometer = (Chronometer) view.findViewById(android.support.design.R.id.chronometer);
        setImageRes();
        setGiftFinishState();
    }

    /**
     * 初始化主播手机红包动画
     */
    private void initRedEnvelopeAnim() {
        // Recreated on every inflation. Saved icon and animation flags restore a pending icon that
        // arrived while the overlay was closed.
        redEnvelopeAnim = new RedEnvelopeAnim(mActivity, rlHb, 0);
        Logger.i("isHbShowed = " + isHbShowed);
        if (isHbShowed) {
            ImageLoader.getInstance().displayImage(hbicon, ivHbIcon, DisplayOptionsUtil.getDefaultOptions());
            rlHb.setVisibility(View.VISIBLE);
            if (isHbShowAnim) {
                redEnvelopeAnim.startTimerScaleAnimtion();
            }
        }
        redEnvelopeAnim.setOnSingleClickListener(new RedEnvelopeAnim.IOnSingleClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login; others request the details for the stored
                // hbid.
                if (!mUserInfo.isLogin()) {
                    openLogin();
                } else {
                    getHbInfo();
                }
            }
        });
    }

    /**
     * 开启红包粒子动画
     *
     * @param hb_id
     * @param hb_icon
     */
    public void executeParticle(String hb_id, String hb_icon) {
        // The id and icon are stored before loading so that getHbInfo and a rebuilt overlay can
        // use them. The particle animation starts whether the icon load succeeds or fails.
        isHbShowed = true;
        this.hbid = hb_id;
        this.hbicon = hb_icon;

        ImageLoader.getInstance().displayImage(hb_icon, ivHbIcon, DisplayOptionsUtil.getDefaultOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                isHbShowAnim = true;
                redEnvelopeAnim.executeParticle();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                isHbShowAnim = true;
                redEnvelopeAnim.executeParticle();
            }
        });
    }

    /**
     * 请求红包数据
     */
    public void getHbInfo() {
        // The loading dialog is dismissed in both success and failure. err 0 with data hides the
        // icon, clears both flags and opens HbActivity with the data and live id. A non-zero err
        // shows the server message.
        mActivity.showLoadingDialog(0);
        HashMap map = ApiClient.getNewParamsMap();
        map.put("user_id", mUserInfo.getId());
        map.put("hb_id", hbid);
        RequestParams params = ApiClient.getRsaParams(mActivity, map);
        String url = "http://ad.app.fanlive.example/hongbao/getbyid";
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(mActivity, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        mActivity.dismissLoadingDialog();
                        TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonHb>>() {
                        });
                        if (resultHb != null) {
                            if (resultHb.err == 0) {
                                JsonHb jsonHb = resultHb.data;
                                if (jsonHb != null) {
                                    redEnvelopeAnim.removeTimerScaleAnim();
                                    rlHb.setVisibility(View.GONE);
                                    isHbShowAnim=isHbShowed = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("data", jsonHb);
                                    intent.putExtra("liveid", liveId);
                                    mActivity.openActivity(HbActivity.class, intent);
                                }

                            } else {
                                mActivity.showToast(resultHb.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        mActivity.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Broadcasting shows upload speed and a running timer. On the first call the timer starts at
     * zero; later calls set the base back by the elapsed wall time, so 90 s after shoot_time the
     * base is now - 90000 ms and the chronometer reads 01:30.
     */
    private void initShootTimeView() {
        if (isShoot) {
            ll_speed_upload.setVisibility(View.VISIBLE);
            tv_speed.setText(TrafficUtils.showNetSpeed(mActivity));
            ll_shoot_time.setVisibility(View.VISIBLE);
            if (shoot_time <= 0) {//第一次初始化，初始计时时间
                chronometer.setBase(SystemClock.elapsedRealtime());
                shoot_time = System.currentTimeMillis();
            } else {//已经初始化
                long addTime = System.currentTimeMillis() - shoot_time;
                chronometer.setBase(SystemClock.elapsedRealtime() - addTime);
            }
            chronometer.start();
            ImageUtils.setViewDrawLow(iv_shoot_red_point);

            // Fades the red dot between 0.1 and 1 alpha every 1000 ms with infinite reverse
            // repeat; each repeat refreshes the speed label, about once a second.
            AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation1.setDuration(1000);
            alphaAnimation1.setRepeatCount(Animation.INFINITE);
            alphaAnimation1.setRepeatMode(Animation.REVERSE);
            iv_shoot_red_point.setAnimation(alphaAnimation1);
            alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //更新网速
                    tv_speed.setText(TrafficUtils.showNetSpeed(mActivity));
                }
            });
            alphaAnimation1.start();
        } else {//拉流
            ll_shoot_time.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the chronometer only while it is shown.
     */
    public void stopTimer() {
        if (chronometer != null && chronometer.isShown()) {
            chronometer.stop();
        }
    }

    /**
     * Danmaku setup: duplicate merging off, normal scroll speed, text scaled 1.2, bottom alignment
     * and a custom stuffer that draws a rounded background. The view starts itself in the prepared
     * callback, so addDanmaku has a running timeline.
     */
    private void initDanmu() {
        bgColor = mActivity.getResources().getColor(R.color.tblack);
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(1, 1)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1f)
                .setScaleTextSize(1.2f)
                .alignBottom(true)
                .setCacheStuffer(new BackgroundCacheStuffer(), null);

        sv_danmaku.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void prepared() {
                sv_danmaku.start();
            }

            @Override
            public void drawingFinished() {

            }


            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }
        });
        sv_danmaku.prepare(mParser, mDanmakuContext);
        sv_danmaku.enableDanmakuDrawingCache(true);
    }

    /**
     * Adds a right-to-left live danmaku timed 1200 ms after the view's current time. Text size is
     * 16 × (density - 0.6); for example, density 3 gives 38.4 and density 2 gives 22.4. The text
     * is padded with blank on both sides before it is wrapped in a SpannableString.
     */
    private void addDanmaku(String content, int color) {

        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuContext == null) {
            return;
        }
        // A view that was paused is resumed so the new item actually scrolls.
        if (sv_danmaku.isPaused()) {
            sv_danmaku.resume();
        }
        danmaku.textColor = color;
        String s = blank + content.trim() + blank;
        danmaku.text = new SpannableString(s);
        // The padding set here is overwritten with 1 by BackgroundCacheStuffer.measure before
        // layout.
        danmaku.padding = -1;
        danmaku.priority = 1;
        danmaku.isLive = true;
        danmaku.setTime(sv_danmaku.getCurrentTime() + 1200);

        danmaku.textSize = 16 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textShadowColor = Color.GRAY;
        danmaku.borderColor = Color.TRANSPARENT;
        sv_danmaku.addDanmaku(danmaku);
    }

    /**
     * Each danmaku gets a rounded rectangle in bgColor with corner radius 50, covering its painted
     * width and height. The stroke is drawn as nothing, so text has no outline.
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {

        Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            danmaku.padding = 1;
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(bgColor);
            RectF rect = new RectF(left,
                    top,
                    left + danmaku.paintWidth,
                    top + danmaku.paintHeight);
            canvas.drawRoundRect(rect, 50, 50, paint);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }
    }

    //房管弹幕
    private void playNext() {
        // Shows the next queued admin message only when the marquee is idle. When called with an
        // empty queue the panel is hidden. Completion of each message calls back through onEnd, so
        // the queue drains one message at a time.
        if (!isPlay) {
            if (adminWordList.isEmpty()) {
                ll_manager_danmaku.setVisibility(View.INVISIBLE);
            } else {
                String word = adminWordList.removeFirst();
                tv_manager_type.setText(adminList.removeFirst());
                tv_manager_content.setText(word);
            }
        }
    }

    /**
     * 控制条监听
     */
    private void setOnClick() {
        // The sliding layout uses itself as touch listener, while this class receives
        // slide-finish, clicks, comment-box editor actions and touches, and bottom-bar layout
        // changes for keyboard detection.
        mSildingLayout.setOnTouchListener(mSildingLayout);
        mSildingLayout.setOnSildingFinishListener(this);
        rl_broader.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_complaints.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        ivCharge.setOnClickListener(this);
        iv_danmaku.setOnClickListener(this);
        et_common.setOnEditorActionListener(this);
        et_common.setOnTouchListener(this);
        iv_subcrip.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_beauty.setOnClickListener(this);
        ll_bottom.addOnLayoutChangeListener(this);
        btnQuickComment.setOnClickListener(this);
        tv_manager_content.setOnPlayListener(new DanmakuPlayListener());
    }

    /**
     * Serves both overlay buttons and the dialog buttons, since the dialogs were given this
     * listener. Cases that return early skip the final forwarding to controllerClickListener; all
     * others forward the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_broader:
                if (mBean != null) {
                    BroaderInfo broader = mBean.bz_info;

                    if (!TextUtils.isEmpty(broaderMemberId)) {
                        // The card's subscribe state follows the local isDingYue flag, which
                        // subcrip keeps in sync.
                        boolean isSubcrip = isDingYue != 0;

                        mBroaderDialog = DialogUtil.getInstance().showBroaderDialog(
                                mActivity, broader.nick, broader.introduce, String.valueOf(dyNum),
                                broader.headface, this, true, isSubcrip);
                    } else {
                        return;
                    }
                }
                break;
            case R.id.iv_share:
                if (mBean != null) {
                    ShareUtil.getInstance().showShare(mActivity, liveId, 14, "", shareTitle, shareContent, shareUrl, bzHeadface, null, "");
                } else {
                    return;
                }
                break;
            case R.id.btn_quick_comment:
                openquickCommentActivity();
                break;
            case R.id.iv_dialog_close:
                mBroaderDialog.dismiss();
                break;
            // Subscribing from the card requires login; the card is closed first in any case.
            case R.id.tv_dialog_subcrip:

                if (mBroaderDialog != null) {
                    mBroaderDialog.dismiss();
                }

                if (!mUserInfo.isLogin()) {
                    openLogin();
                    return;
                }
                subcrip();
                break;
            // Unlike the toolbar gift button, this path leaves the bottom bar in place and only
            // schedules the gift screen after 100 ms.
            case R.id.tv_dialog_gift:

                if (mBroaderDialog != null) {
                    mBroaderDialog.dismiss();
                }

                if (!mUserInfo.isLogin()) {
                    openLogin();
                    return;
                }
                if (mBean != null) {
                    type = 1;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_VIEW, 100);
                    }
                } else {
                    return;
                }
                break;
            case R.id.tv_dialog_broader_page:
                if (mBroaderDialog != null) {
                    mBroaderDialog.dismiss();
                }

                if (!TextUtils.isEmpty(broaderMemberId)) {
                    // Marks that the user is leaving for another screen before the streamer page
                    // opens.
                    isTurnToOther = true;
                    Intent intentB = new Intent(mActivity, BroaderInfoActivity.class);
                    intentB.putExtra("unique_id", broaderUniqueId);
                    intentB.putExtra("broader_type", 0);
                    mActivity.startActivity(intentB);

                } else {
                    return;
                }
                break;
            case R.id.btn_hint_cancel:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_hint_sure:
                if (mDialog != null) {
                    mDialog.dismiss();
                    // Sends report type "7" only when the confirm dialog was actually shown.
                    liveReport("7", liveId, mActivity);
                }
                break;
            case R.id.iv_complaints:
                if (mBean != null) {
                    // InfoConfig keeps the ids already reported on this device, so the confirm
                    // dialog appears only once per live.
                    if (!isHasReported(liveId)) {
                        mDialog = DialogUtil.getInstance().showVeryfyDialog(
                                mActivity, "", "是否举报该直播？",
                                "举报", this);
                    } else {
                        DialogUtil.getInstance().makeToast(mActivity, "已经举报过了～");
                    }
                } else {
                    return;
                }

                break;
            case R.id.iv_danmaku:
                // The danmaku toggle also shows or hides all ten gift slots, and isClicked records
                // the new state for the focus listener.
                if (sv_danmaku.isShown()) {
                    sv_danmaku.hide();
                    iv_danmaku.setImageResource(R.drawable.ic_live_danmu_unpressed);
                    isShowGiftAnim(false);
                    isClicked = false;
                } else {
                    isShowGiftAnim(true);
                    sv_danmaku.show();
                    iv_danmaku.setImageResource(R.drawable.ic_live_danmu_pressed);
                    isClicked = true;
                }
                if (mDanmakuFocusListener != null) {
                    mDanmakuFocusListener.onSelected(isClicked);
                }
                break;
            // From the toolbar, a logged-out user only gets a toast instead of the login screen.
            case R.id.iv_subcrip:
                if (!mUserInfo.isLogin()) {
                    DialogUtil.getInstance().makeToast(mActivity, "请登录");
                    return;
                }
                subcrip();
                break;

            // Requires login, a live bean and loaded gift data. The bottom bar then slides away,
            // and the gift screen opens 100 ms later through HIDE_BOTTOM_VIEW.
            case R.id.send_gift_iv:
                if (!mUserInfo.isLogin()) {
                    openLogin();
                    return;
                }
                if (mBean == null) {
                    Logger.w("mBean == null，return");
                    return;
                }
                if (mGiftHeadfaceMap.size() == 0) {
                    Logger.w("礼物列表为空，return");
                    return;
                }
                setHideBottomView(true);
                type = 1;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_VIEW, 100);
                }
                break;

            case R.id.charge_iv:
                if (mBean != null) {

                    if (!mUserInfo.isLogin()) {
                        openLogin();
                        return;
                    }
                    setHideBottomView(true);

                    type = 2;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_VIEW, 100);
                    }
                } else {
                    return;
                }
                break;
        }
        if (controllerClickListener != null) {
            controllerClickListener.onButtonClick(v);
        }
    }

    /**
     * Detaches the seek bar controller's callbacks and marks the navigation before the login
     * screen opens.
     */
    private void openLogin() {
        if (seekBarController != null) {
            seekBarController.removeCallBack();
        }
        isTurnToOther = true;
        mActivity.openActivity(LoginActivity.class, null);
    }

    //隐藏底部UI
    private void setHideBottomView(boolean isGone) {
        // Hiding hides the danmaku and slides the bar down by the screen height over 500 ms.
        // Showing clears the pending action, slides the bar back to 0, and only at animation end
        // shows the danmaku and raises the bar above sibling views.
        if (ll_bottom != null) {
            if (isGone) {
                showDanmakuView(false);
                if (mActivity instanceof PhoneLiveWatchActivity) {
                    ((PhoneLiveWatchActivity) mActivity).hideLoadingRotate();
                }
                ObjectAnimator anim = ObjectAnimator.ofFloat(ll_bottom, View.TRANSLATION_Y, AppContext.height);
                anim.setDuration(500);
                anim.start();
            } else {
                type = 0;
                if (mActivity instanceof PhoneLiveWatchActivity) {
                    ((PhoneLiveWatchActivity) mActivity).showLoadingRotate();
                }
                Logger.i("SHOW_BOTTOM_VIEW");
                ObjectAnimator anim = ObjectAnimator.ofFloat(ll_bottom, View.TRANSLATION_Y, 0);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showDanmakuView(true);
                        ll_bottom.bringToFront();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            }
        }
    }

    /**
     * 打开混合充值页面
     */
    private void openpuvchaseActivity() {
        Intent chargeIntent = new Intent();
        chargeIntent.putExtra("todo", 1);
        chargeIntent.putExtra("type", 0);
        chargeIntent.putExtra("liveid", liveId);
        mActivity.openActivity(LivePurchaseActivity.class, chargeIntent);
    }

    /**
     * 打开快速评论
     */
    private void openquickCommentActivity() {
        Intent quickIntent = new Intent();
        quickIntent.putExtra("type", 0);
        mActivity.openActivity(LiveQuickCommentActivity.class, quickIntent);
    }

    /**
     * 打开礼物列表
     */
    private void openGiftActivity() {
        // Sends the raw JSON {"type":"19"} (the same value as TYPE_SERVER_TIME) without encryption
        // before opening the gift screen with the live bean and the raw gift JSON.
        if (onSendCommentListener != null) {
            onSendCommentListener.sendNoencrypt("{\"type\":\"19\"}");
        }
        Intent intent = new Intent();
        intent.putExtra("data", mBean);
        intent.putExtra("gift", jsonGift);
        intent.putExtra("type", 0);
        mActivity.openActivity(LiveGiftActivity.class, intent);
    }

    /**
     * 软键盘发送评论
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles action id 0 (IME_ACTION_UNSPECIFIED) and DONE. A logged-out user is sent to
        // login after 500 ms. Otherwise a non-empty trimmed text clears the box and goes to the
        // send listener; if level is 0 and send returns true, it is echoed locally one second
        // later. The keyboard is hidden and true returned for both handled ids.
        boolean isSuccess = false;
        if ((actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE)) {
            isSuccess = true;
            if (!mUserInfo.isLogin() && mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openLogin();
                    }
                }, 500);
            } else {
                comment = v.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    et_common.setText("");
                    if (onSendCommentListener != null) {
                        boolean result = onSendCommentListener.send(comment);
                        Logger.i("level = " + level + " , result = " + result);
                        if (level == 0 && result) {//本地显示自己的弹幕
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(DANMAKU_MESSAGE, 1000);
                            }
                        }
                    }
                }
            }
            CommonUtil.hideSoftInput(et_common);
        }
        return isSuccess;
    }


    /**
     * Ends the red-dot animation and stops the chronometer (dropping it only if it was shown). The
     * adapter and layout manager are dropped so the next overlay rebuilds the list against its new
     * views; then everything is torn down and the host is told the overlay closed.
     */
    @Override
    public void onSildingFinish() {
        if (iv_shoot_red_point != null) {
            iv_shoot_red_point.clearAnimation();
        }
        if (chronometer != null) {
            if (chronometer.isShown()) {
                chronometer.stop();
                chronometer = null;
            }
        }
        if (imageListAdapter != null) {
            imageListAdapter = null;
        }
        hideControlView();
        if (onSildingListener != null) {
            onSildingListener.onSild(false);
        }
        if (layoutManager != null) {
            layoutManager = null;
        }
    }

    //</editor-fold>


    //<editor-fold>

    public void setOnControllerClickListener(IOnControlViewClickListener listener) {
        controllerClickListener = listener;
    }

    public void setOnDanmakuFocusListener(IOnDanmakuFocusListener listener) {
        this.mDanmakuFocusListener = listener;
    }

    public void setOnSildingListener(IOnSildingListener listener) {
        this.onSildingListener = listener;
    }

    public void setOnSendCommentListener(IOnSendCommentListener listener) {
        this.onSendCommentListener = listener;
    }

    /**
     * 设置举报接口
     */
    public void setOnReportListener(IOnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }
    //</editor-fold>


    //<editor-fold>
    //控制滑动
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * A minimum velocity of 0 lets any non-zero horizontal fling speed pass; 50 px is the minimum
     * rightward travel for a fling.
     */
    private static final int FLING_MIN_DISTANCE = 50;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A left-to-right fling of more than 50 px that starts above the bottom sixth reopens the
     * overlay. showControlView ignores the call when the overlay is already showing. Returns false
     * so the gesture is not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY && e1.getY() < HIGHT - HIGHT / 6) {
                isFirst = false;
                showControlView(isShoot);
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Same rule as onFling for drags, with a 140 px rightward threshold and any non-zero scroll
     * step.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            if (e2.getX() - e1.getX() > 140
                    && Math.abs(distanceX) > 0 && e1.getY() < HIGHT - HIGHT / 6) {
                isFirst = false;
                showControlView(isShoot);
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    /**
     * Runs on an EventBus background thread, so only parsing happens here; view work goes through
     * the handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(IFEvent.LiveMessageEvent event) {
        String message = event.getMessage();
        parseResult(message);
    }

    /**
     * The server's type value becomes Message.what, so it selects a case in the handler directly.
     * Unparseable input is dropped.
     */
    private void parseResult(String result) {
        LiveRoomData mData = GsonUtils.jsonToBean(result, LiveRoomData.class);
        if (mData != null) {
            Message msg = new Message();
            msg.what = mData.getType();
            msg.obj = mData;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Linear search returning the first index whose gift id matches, or -1 for a null list or no
     * match.
     */
    private int getIndex(List<JsonLiveGift> data, int giftid) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JsonLiveGift gift = data.get(i);
                if (gift.getId() == giftid) {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * Builds a GiftBean (sender avatar, name, description, gift thumbnail, combo count and a mode
     * of 1 to 4) and appends it to the shared AppContext queue. It then posts SHOW_ANIM_FRAGMENT
     * after 50 ms, which starts a chain only if none is running.
     */
    private void showAnimation(LiveRoomData member) {
        int id = member.getGift_id();
        String name = member.getUsername();
        String nick = "<font color='#FFFFFF'>" + name + "</font>";
        Spanned nameDes = Html.fromHtml(nick);
        Spanned giftDes;
        // is_yingyuan 1 uses mode 2 with the combo count.
        if (member.getIs_yingyuan() == 1) {//应援模式
            int comboCount = member.getCombo();
            giftDes = Html.fromHtml("<font color='#fd5600'>应援了</font>&nbsp;<font color='#FFFFFF'>" + member.getStarname() + "</font>");
            GiftBean giftBean = new GiftBean(member.getHeadface(), nameDes, giftDes, mGiftHeadfaceMap.get(id), comboCount, 2);
            AppContext.getInstance().gifts.addLast(giftBean);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(SHOW_ANIM_FRAGMENT, 50);
            }
        } else {//普通模式
            // Gift ids 15 and 16 use ranking text with mode 3 or 4 and a zero combo count; every
            // other id uses mode 1 with the gift name from mGiftNameMap.
            switch (id) {
                case 15:
                    giftDes = Html.fromHtml("<font color='#fd5600'>晋升</font>&nbsp;<font color='#FFFFFF'>至</font>&nbsp;<font color='#fd5600'>第" + member.getPaiming() + "名</font>");
                    GiftBean giftBeanPlay = new GiftBean(member.getHeadface(), nameDes, giftDes, mGiftHeadfaceMap.get(id), 0, 3);
                    AppContext.getInstance().gifts.addLast(giftBeanPlay);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(SHOW_ANIM_FRAGMENT, 50);
                    }
                    break;
                case 16:
                    Spanned giftDesRob = Html.fromHtml("<font color='#fd5600'>晋升</font>&nbsp;<font color='#FFFFFF'>至</font>&nbsp;<font color='#fd5600'>第" + member.getPaiming() + "名</font>");
                    GiftBean giftBeanRob = new GiftBean(member.getHeadface(), nameDes, giftDesRob, mGiftHeadfaceMap.get(id), 0, 4);
                    AppContext.getInstance().gifts.addLast(giftBeanRob);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(SHOW_ANIM_FRAGMENT, 50);
                    }
                    break;
                default:
                    int comboCount = member.getCombo();
                    // Text without a star name differs from text with one only in naming the star.
                    if (TextUtils.isEmpty(member.getStarname())) {//无明星名字
                        giftDes = Html.fromHtml("<font color='#fd5600'>赠送了</font>&nbsp;&nbsp;&nbsp;<font color='#fd5600'>" + mGiftNameMap.get(id) + "</font>");
                    } else {
                        giftDes = Html.fromHtml("<font color='#fd5600'>赠送</font>&nbsp;<font color='#FFFFFF'>" + member.getStarname() + " </font>&nbsp;<font color='#fd5600'>" + mGiftNameMap.get(id) + "</font>");
                    }

                    GiftBean giftBeanSendGift = new GiftBean(member.getHeadface(), nameDes, giftDes, mGiftHeadfaceMap.get(id), comboCount, 1);
                    AppContext.getInstance().gifts.addLast(giftBeanSendGift);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(SHOW_ANIM_FRAGMENT, 50);
                    }
                    break;
            }
        }
    }

    /**
     * Updates the remaining count in place in the hua or li list, stored as a string, and posts
     * position, list type, count and gift id. Ids found in neither list are ignored.
     */
    private void setRemainNumById(int gift_id, long shengyu_num) {
        if (mGiftData != null) {
            //找到礼物在哪个集合里，再更新这个集合
            int position;
            int type = 0;
            List<JsonLiveGift> huas = mGiftData.getHua();
            position = getIndex(huas, gift_id);
            if (position > -1) {
                type = 1;//花礼物
                JsonLiveGift gift = huas.get(position);
                gift.setRemainnum(String.valueOf(shengyu_num));
            } else {
                List<JsonLiveGift> lis = mGiftData.getLi();
                position = getIndex(lis, gift_id);

                if (position > -1) {
                    type = 2;//粒类型
                    JsonLiveGift gift = lis.get(position);
                    gift.setRemainnum(String.valueOf(shengyu_num));
                }
            }

            if (position > -1) {//在花、粒里面存在时，通知更新剩余数量
                EventBus.getDefault().post(new IFEvent.LiveGiftEvent(position, type, shengyu_num, gift_id));
            }
        }
    }

    /**
     * Only the exact string "1" counts; null, empty or any other value does not.
     */
    private boolean isIllegalLive(JsonLiveBean bean) {
        return !TextUtils.isEmpty(bean.is_shield) && bean.is_shield.equals("1");
    }

    private boolean isHasReported(String liveId) {
        return InfoConfig.isReport(mActivity, liveId);
    }

    /**
     * On result 1 the live id is stored locally so isHasReported blocks a second report. The
     * server message is shown for any parsed response.
     */
    private void liveReport(String type, final String liveid, final Context context) {
        Logger.i("liveReport liveid = " + liveid);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("type", type);//举报类型
        params.put("liveid", liveid);
        params.put("contentid", liveid);
        String url = "http://member.app.fanlive.example/topic-api_3_2_4-report";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        InfoConfig.putLiveReport(context, liveid);
                    }
                    DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                }

            }
        });
    }

    //订阅
    private void subcrip() {
        // Request type 1 subscribes and type 2 unsubscribes, chosen by the current flag. On result
        // 1 the flag, the count and the follow icon flip; for example, dyNum 10 becomes 11 on
        // subscribe. The server message is shown for any parsed response, and the loading dialog
        // is dismissed on success and failure.
        mActivity.showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        int type = 1;
        if (isDingYue != 0) {
            type = 2;
        }
        params.put("type", type);
        params.put("bzmid", broaderMemberId);

        String url = "http://zhibo.app.fanlive.example/live-api_3_2_4-subscibe";
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(mActivity, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        mActivity.dismissLoadingDialog();
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                if (isDingYue == 0) {
                                    isDingYue = 1;
                                    dyNum = dyNum + 1;
                                    iv_subcrip.setVisibility(View.GONE);

                                } else {
                                    isDingYue = 0;
                                    dyNum = dyNum - 1;
                                    iv_subcrip.setVisibility(View.VISIBLE);
                                }
                            }
                            DialogUtil.getInstance().makeToast(mActivity, baseBean.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        mActivity.dismissLoadingDialog();
                    }
                });
    }

    //</editor-fold>

    //<editor-fold desc="回调Listener">

    public interface IOnDanmakuFocusListener {
        /**
         * Reports whether danmaku (and with it the gift slots) is now shown.
         */
        void onSelected(boolean isSelected);
    }

    public interface IOnControlViewClickListener {

        /**
         * Receives every clicked view that onClick did not end early.
         */
        void onButtonClick(View v);
    }

    public interface IOnSildingListener {
        /**
         * true when the overlay opens, false after it is torn down.
         */
        void onSild(boolean isClicked);
    }

    public interface IOnSendCommentListener {

        /**
         * The returned flag decides whether a level-0 user's comment is echoed locally.
         */
        boolean send(String comment);

        /**
         * Gets raw JSON; openGiftActivity uses it before showing the gift screen.
         */
        void sendNoencrypt(String json);
    }

    public interface IOnReportListener {
        /**
         * Called with the live id for an illegal live or a TYPE_REPORT message.
         */
        void report(String liveId);
    }

    //</editor-fold>

    public void setCamera(boolean isFront) {
        // The selected state drives the camera icon's selector drawable.
        if (isFront) {
            iv_camera.setSelected(true);
        } else {
            iv_camera.setSelected(false);
        }
    }

    public void setBeauty(boolean isBeauty) {
        // The selected state drives the beauty icon's selector drawable.
        if (isBeauty) {
            iv_beauty.setSelected(true);
        } else {
            iv_beauty.setSelected(false);
        }
    }

    /**
     * A quarter of the screen height; with a 1920 px screen, the bottom bar moving by more than
     * 480 px is treated as the keyboard opening or closing.
     */
    private int keyHeight = AppContext.height / 4;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int i = oldBottom - bottom;
        // A zero bottom on either side is ignored, as on the first layout pass. Shrinking hides
        // the info row and ranking list; growing shows them again.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            Logger.i("键盘弹起");
            llInfo.setVisibility(View.INVISIBLE);
            hlv.setVisibility(View.INVISIBLE);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            Logger.i("键盘关闭");
            llInfo.setVisibility(View.VISIBLE);
            hlv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!mUserInfo.isLogin()) {

                openLogin();
                return true;
            } else if (isShield == 1) {//被禁言
                et_common.setFocusable(false);
                DialogUtil.getInstance().makeToast(mActivity, shieldMsg);
                return true;
            }
        }

        return false;
    }

    /**
     * Shows or hides the danmaku view only when its state differs, and ignores a released view.
     */
    private void showDanmakuView(boolean isShow) {
        if (isShow) {
            if (sv_danmaku != null) {
                if (!sv_danmaku.isShown()) {
                    sv_danmaku.show();
                }
            }
        } else {
            if (sv_danmaku != null) {
                if (sv_danmaku.isShown()) {
                    sv_danmaku.hide();
                }
            }
        }
    }

    /**
     * 获取在线人数
     *
     * @param mBean
     */
    private void getOnlineData(JsonLiveBean mBean) {
        // Labels change only for positive values, so a zero charm or online count from the server
        // keeps the previously shown numbers.
        if (mBean != null) {
            String url = "http://search.app.fanlive.example/live/getLiveAnalytics?live_id=" + mBean.liveid + "&memberid=" + mUserInfo.getId();
            ApiClient.getClientInstance().get(url, null, new BaseHttpResponseHandler(mActivity, url) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Logger.w("onLineResult responseString  = " + responseString);
                    OnLineResult mResult = GsonUtils.jsonToBean(responseString, OnLineResult.class);
                    if (mResult != null) {
                        if (mResult.result == 1) {
                            OnLineResult.OnLineData onLineData = mResult.data;
                            if (onLineData != null) {
                                long charm = onLineData.getCharm();
                                long onlineNum = onLineData.getOnlineNum();
                                Logger.w("onLineResult , charm = " + charm + " , onlineNum = " + onlineNum);
                                if (charm > 0) {
                                    tvCharm.setText(CommonUtil.setQWText(getCharm(charm)));
                                }

                                if (onlineNum > 0) {
                                    tv_online_count.setText(CommonUtil.setWText(onlineNum));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBody, throwable);
                }
            });
        }
    }

    /**
     * Each refresh broadcast reloads online data. Since count is tested before it is incremented,
     * the ranking reloads on ticks 0, 2, 4 and so on, about every 20 s.
     */
    class OnAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH")) {
                Logger.i("initRankData");
                getOnlineData(mBean);
                if (count % 2 == 0) {
                    initRankData();
                }
                count++;
            }
        }
    }

    /**
     * Sends the refresh broadcast and reposts itself 10 s later. It stops once removed from the
     * handler or once mHandler is null.
     */
    private class GetOnlineRunnable implements Runnable {

        @Override
        public void run() {
            if (mActivity != null) {
                mActivity.sendBroadcast(onlineIntent);
                if (mHandler != null) {
                    mHandler.postDelayed(this, 10 * 1000);
                }
            }
        }
    }

    /**
     * Links the slots into a ring: when slot n finishes it takes the next queued gift into slot
     * n+1, and ten wraps to one. For example, with three gifts queued, slots one to three play
     * them in turn. On slot three's finish the queue is empty, so isLoading is cleared and
     * excute_index is 4, and the next chain starts at slot four.
     */
    private void setGiftFinishState() {
        rl_animation_one.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_one finish");
                if (!listIsNull()) {
                    rl_animation_two.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 2;
            }
        });

        rl_animation_two.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_two finish");
                if (!listIsNull()) {
                    rl_animation_three.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 3;
            }
        });

        rl_animation_three.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_three finish");
                if (!listIsNull()) {
                    rl_animation_four.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 4;
            }
        });
        rl_animation_four.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_four finish");
                if (!listIsNull()) {
                    rl_animation_five.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 5;
            }
        });

        rl_animation_five.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_five finish");
                if (!listIsNull()) {
                    rl_animation_six.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 6;
            }
        });

        rl_animation_six.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_six finish");
                if (!listIsNull()) {
                    rl_animation_seven.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 7;
            }
        });
        rl_animation_seven.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_seven finish");
                if (!listIsNull()) {
                    rl_animation_eight.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 8;
            }
        });

        rl_animation_eight.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_eight finish");
                if (!listIsNull()) {
                    rl_animation_nine.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 9;
            }
        });

        rl_animation_nine.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_nine finish");
                if (!listIsNull()) {
                    rl_animation_ten.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 10;
            }
        });

        rl_animation_ten.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("rl_animation_ten finish");
                if (!listIsNull()) {
                    rl_animation_one.addGift(AppContext.getInstance().gifts.removeFirst());
                } else {
                    isLoading = false;
                }
                excute_index = 1;
            }
        });

        // A first attempt 500 ms later plays gifts queued before the slots were wired.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(SHOW_ANIM_FRAGMENT, 500);
        }

    }

    /**
     * Starts a chain only when none is running, the queue is not empty and the idle flag is set.
     * It uses the slot in excute_index; later gifts then flow through the finish callbacks, so
     * gifts arriving during a chain just wait in the queue.
     */
    private void executeGiftAnim() {
        if (isLoading) {
            Logger.e("is loading return");
            return;
        }

        if (listIsNull()) {
            Logger.e("gifts.size() = 0 return");
            return;
        }

        if (!isFirstShowGift) {
            Logger.w("isFirstShowGift = false , return");
            return;
        }

        Logger.i("初始化执行动画 ， excute_index = " + excute_index);
        switch (excute_index) {
            case 1:
                if (rl_animation_one != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_one.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 2:
                if (rl_animation_two != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_two.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;

            case 3:
                if (rl_animation_three != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_three.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 4:
                if (rl_animation_four != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_four.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 5:
                if (rl_animation_five != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_five.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 6:
                if (rl_animation_six != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_six.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;

            case 7:
                if (rl_animation_seven != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_seven.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 8:
                if (rl_animation_eight != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_eight.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 9:
                if (rl_animation_nine != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_nine.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 10:
                if (rl_animation_ten != null && !isLoading) {
                    isFirstShowGift = false;
                    isLoading = true;

                    rl_animation_ten.addGift(AppContext.getInstance().gifts.removeFirst());
                }

                break;


        }
    }

    /**
     * Treats a null or empty shared queue as empty and, as a side effect, marks the chain idle so
     * the next executeGiftAnim may start one.
     */
    private boolean listIsNull() {
        boolean isNull = AppContext.getInstance().gifts == null || AppContext.getInstance().gifts.size() <= 0;

        if (isNull) {
            isFirstShowGift = true;
        }

        return isNull;
    }

    /**
     * Changes visibility only when all ten slots exist; otherwise it logs and leaves them as they
     * are.
     */
    private void isShowGiftAnim(boolean isShows) {
        if (rl_animation_one != null && rl_animation_two != null && rl_animation_three != null
                && rl_animation_four != null && rl_animation_five != null && rl_animation_six != null
                && rl_animation_seven != null && rl_animation_eight != null && rl_animation_nine != null && rl_animation_ten != null) {
            if (isShows) {
                rl_animation_one.setVisibility(View.VISIBLE);
                rl_animation_two.setVisibility(View.VISIBLE);
                rl_animation_three.setVisibility(View.VISIBLE);
                rl_animation_four.setVisibility(View.VISIBLE);
                rl_animation_five.setVisibility(View.VISIBLE);
                rl_animation_six.setVisibility(View.VISIBLE);
                rl_animation_seven.setVisibility(View.VISIBLE);
                rl_animation_eight.setVisibility(View.VISIBLE);
                rl_animation_nine.setVisibility(View.VISIBLE);
                rl_animation_ten.setVisibility(View.VISIBLE);
            } else {
                rl_animation_one.setVisibility(View.INVISIBLE);
                rl_animation_two.setVisibility(View.INVISIBLE);
                rl_animation_three.setVisibility(View.INVISIBLE);
                rl_animation_four.setVisibility(View.INVISIBLE);
                rl_animation_five.setVisibility(View.INVISIBLE);
                rl_animation_six.setVisibility(View.INVISIBLE);
                rl_animation_seven.setVisibility(View.INVISIBLE);
                rl_animation_eight.setVisibility(View.INVISIBLE);
                rl_animation_nine.setVisibility(View.INVISIBLE);
                rl_animation_ten.setVisibility(View.INVISIBLE);
            }
        } else {
            Logger.e("rl_animation_X , is null return");
        }

    }


    /**
     * Quick comments picked on another screen arrive on the main thread and are passed to the send
     * listener; exceptions it throws are caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.LiveQuickCommentMessageEvent event) {
        String message = event.getMessage();
        try {
            if (onSendCommentListener != null) {
                onSendCommentListener.send(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tracks marquee state: onStart marks it busy and shows the admin panel, and onEnd frees it
     * and plays the next queued message.
     */
    private class DanmakuPlayListener implements CustomerMarqueeTextView.OnPlayListener {
        @Override
        public void onStart() {
            isPlay = true;
            ll_manager_danmaku.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnd() {
            isPlay = false;
            playNext();
        }
    }



}
