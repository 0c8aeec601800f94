/*
 * Runs a live-broadcast room screen. getLiveInfo loads the room details over HTTP, and fillData
 * then opens the room socket, polls the stream status, rotates logos, sets up danmaku and starts a
 * repeating refresh broadcast. Socket messages arrive through EventBus on a background thread.
 * parseResult turns each one into a LiveRoomData and posts it to a main-looper Handler, keyed by
 * its type, which updates comments, gift animations, admin marquee lines and gift stock. Every ten
 * seconds the refresh broadcast makes the inner receiver re-query the status, which picks a live
 * URL, a playback URL, a cover image or plain status text. It also re-queries online and charm
 * figures. Rotating the device swaps between a portrait half-screen layout and a landscape
 * full-screen one, each with its own animation fragment.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.GiftBean;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveDetail;
import com.peldaro.ifensiapp.bean.JsonLiveGift;
import com.peldaro.ifensiapp.bean.JsonLiveStatus;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.OnLineResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.live.LiveStarRankFragment;
import com.peldaro.ifensiapp.ui.liveroom.controller.PhoneSeekBarController;
import com.peldaro.ifensiapp.ui.liveroom.hb.HbActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.AnimUtils;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.CustomerMarqueeTextView;
import com.peldaro.ifensiapp.view.LiveLoadingView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.milanix.sdk.IjkVideoView;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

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

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveRoomActivity extends IfBaseSocketActivity implements IOnClickOkListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {

	/**
	 * One period of 10000 ms serves two purposes: it is each admin marquee's show time, and it is
	 * the delay between logo rotation ticks in mLogoRunnable.
	 */
	private static final long ROTAT_TIME = 1000 * 10; // 显示以及轮播时间

	/**
	 * These values are mHandler "what" codes. parseResult uses the socket message type directly as
	 * the code, while REFRESH_COMMENT, SHOW_HALF_FRAGMENT and SHOW_FULL_FRAGMENT are sent by the
	 * activity itself. Both kinds share one switch, so a socket message whose type is 3, 5 or 6
	 * runs those local branches.
	 */
	private static final int TYPE_COMMENT = 2, // 留言
			TYPE_KICK_ANIM = 10086, TYPE_GAG = 23, // 禁言违规用户
			TYPE_COMBO_ANIM = 10001, // 连击
			TYPE_GIFT_CHANGE = 10002, // 礼物剩余数量
			TYPE_MANAGER_COMMENT = 10003, // 管理员留言
			TYPE_PERSON_CHARM = 9, // 人气魅力
			REFRESH_COMMENT = 3, SHOW_HALF_FRAGMENT = 5, SHOW_FULL_FRAGMENT = 6,
			TYPE_REPORT = 104, TYPE_SERVER_TIME = 19;

	/** 根布局 */
	private RelativeLayout mLayout;
	private RelativeLayout rlBroader; // 主播信息view
	private LiveLoadingView mLoading; // 封面+加载中+状态
	private TextView tvBroaderName; // 主播名字
	private CustomerMarqueeTextView mTvFullWord, mTvHalfWord; // 全屏/半屏管理员发言
	private TextView tvFullAdmin, tvHalfAdmin;
	private RelativeLayout rlTool; // 评论工具栏
	private RelativeLayout rlHead; // 标题栏
	private RelativeLayout rlOnline; // 在线人数
	private TextView tvTitle; // 标题
	private LinearLayout mHalfAnimation;

	private RelativeLayout mFullAnimation;
	private RelativeLayout rlLive; // 播放器父布局view
	private RelativeLayout rlFullWord, rlHalfWord;
	private RadioGroup rgLive;
	/**
	 * initView fills both slots, for the comment tab and the fans-rank tab. setButton loops over
	 * only these two, so the star-rank tab (index 2) never gets a highlighted button.
	 */
	private RadioButton[] radioButtons = new RadioButton[2];
	private TextView tvOnline; // 在线人数
	private ImageView ivHbIcon; // 红包图标
	private RelativeLayout rlHb; // 红包
	private ImageView ivBg; // 封面view
	private ImageView ivBack; // 标题栏返回按钮
	private ImageView ivZoom; // 标题栏缩放
	private ImageView ivSubcrip, ivReport; // 标题栏 订阅/举报
	private ImageView ivShare; // 标题栏分享
	private ImageView ivIdentify, ivVip; // 主播类型以及标识
	private ImageView ivBroaderHeadface; // 主播头像view
	private ImageView ivLogo; // 视频logo
	private ImageView ivStatus; // 状态
	private TextView tvCharm, tvFollow; // 明星魅力/人气 , 关注按钮
	private Button btnGift, btnRecharge;
	private Button btnQuickComment;
	private EditText etComment; // 评论输入框

	/** 视频view */
	private IjkVideoView mVideoView;
	private IDanmakuView mDanmakuView; // 弹幕view
	private LiveCommentFragment mCommentFragment; // 评论
	private LiveFansRankFragment mFansRankFragment; // 粉丝排行榜
	private LiveStarRankFragment mStarRankFragment; // 榜单

	/** 传值 */
	private String liveid, broaderUniqueId; // 直播id, 主播用户id
	private String broaderMemberId;
	private String bzHeadface; // 主播头像地址
	private String shareUrl, shareTitle, shareContent; // 分享
	private JsonLiveBean mBean; // 直播数据
	private int from; // 入口来源

	private PhoneSeekBarController seekBarController; // 视频进度条
	/**
	 * -1 means no position has been recorded yet. initVideo and onPrepared reset it to -1. The
	 * refresh receiver then compares each new position against it to detect a live stream that has
	 * stopped advancing.
	 */
	private long lastPosition = -1; // 上次检测时的播放位置
	private boolean isPlayback; // 是否为回放
	private boolean isVideo; // 是否是视频
	public boolean isZoomOut; // 是否全屏
	/**
	 * 0 means not followed. It becomes 1 from the room data in fillData or after followLive
	 * succeeds. The follow button acts only while it is 0, and no code path sets it back to 0.
	 */
	private int isGuanZhu; // 是否已关注
	/**
	 * cDuration counts how many rotation ticks the current logo has been shown. mLogoRunnable
	 * moves cIndex to the next logo once cDuration exceeds that logo's dur.
	 */
	private int cIndex = 0, cDuration = 1; // logo当前index,logo当前显示的轮播数

	/**
	 * This is the portrait size of the player container. initView applies it, and
	 * onConfigurationChanged restores mVideoHeight when the screen returns to portrait.
	 */
	private int mVideoWidth = AppContext.width;
	private int mVideoHeight = getProportion();

	private int cSelectPosition = 0; // 当前选择tab
	/**
	 * isDingYue and dyNum start from the broadcaster data in fillData and flip in subcrip's
	 * success path. isShield == 1 makes the comment box refuse input; fillData sets it, and so
	 * does a TYPE_GAG message aimed at this user.
	 */
	private int isDingYue = 0, isShield = 0, dyNum = 0; // 订阅相关, 是否被禁言
	/**
	 * When this is 0, the gift and recharge buttons stay and quick comment is hidden; any other
	 * value does the reverse. A sent comment is echoed locally only at level 0, and the
	 * broadcaster dialog offers gifting only when level <= 0.
	 */
	public int level = 0; // 等级
	/**
	 * setImageOrVideo sets this to 1 when a video URL is loaded. It goes back to 0 on a URL-less
	 * status or on completion. The stall check in the receiver runs only while it is 1.
	 */
	private int mVideoStatus = 0;// 视频正在播放 = 1，其他状态，播放结束=0，
	private boolean isVisible = true; // 是否可见

	/**
	 * getLiveGift fills both maps from the two gift lists. showAnimation reads them by gift id,
	 * and an id that has not been loaded yet gives null.
	 */
	public SparseArray<String> mGiftHeadfaceMap = new SparseArray<String>(); // 礼物id映射礼物头像
	public SparseArray<String> mGiftNameMap = new SparseArray<String>(); // 礼物ID映射名字
	/**
	 * Each TYPE_MANAGER_COMMENT appends to this queue and to adminList, and playNext removes the
	 * head of both together. The two queues must therefore always hold the same number of entries.
	 */
	private LinkedList<String> adminWordList = new LinkedList<String>(); // 全屏管理员提示词汇
	private LinkedList<String> adminList = new LinkedList<String>(); // 管理员昵称

	private JsonGift.JsonGiftData mGiftData;
	private String liveUrl = "", imageUrl = ""; // 视频播放地址, 封面图片地址
	private List<JsonNewsCommon.Logo> logos = new ArrayList<JsonNewsCommon.Logo>(); // 轮播图片

	// 登录后是否重新获取数据, 管理员发言是否播放中, 直播是否被屏蔽
	private boolean isGetData = false, isPlay = false, isShielding = false;
	/**
	 * Counts refresh ticks that are not rank refreshes. The receiver resets it on every second
	 * tick in portrait, when it also reloads the rank lists.
	 */
	private int repeatCount = 0;

	/**
	 * Registered in setListener and unregistered in onDestroy. It receives both the periodic
	 * status broadcast and any broadcast that carries "isrefresh".
	 */
	private OnAlarmReceiver receiver = new OnAlarmReceiver();

	/**
	 * Set by getLiveHb when a red envelope is available, and sent by getHbInfo when the user taps
	 * the envelope to claim it.
	 */
	private String hbid; // 红包id
	/**
	 * The raw gift-list response is kept as text and passed unchanged to LiveGiftActivity, which
	 * parses it itself.
	 */
	private String liveGift; // 礼物列表原始数据

	/** 禁言提示 */
	private String shiled_msg;

	/** 弹幕 */
	private BaseDanmakuParser mParser = new BaseDanmakuParser() {
		@Override
		public Danmakus parse() {
			// The view starts with an empty set; every item is added later by addDanmaku as
			// comments arrive.
			return new Danmakus();
		}
	};
	/**
	 * fillData creates this before initDanmu and before any danmaku can be added. addDanmaku
	 * dereferences it, and its caller in the TYPE_COMMENT branch wraps that call in a try block.
	 */
	private DanmakuContext mContext;

	/** 半屏以及全屏礼物动画 */
	private LiveAnimFragment halfFragment, fullFragment;

	/** 处理socket消息以及界面刷新 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Every socket-driven UI change passes through here on the main thread, because
		// onEventAsync receives messages on an EventBus background thread.
		@Override
		public void handleMessage(Message msg) {
			// Messages sent with sendEmptyMessage carry no obj, so mData can be null. In that case
			// roomId stays empty, and the room-filtered branches skip the message.
			LiveRoomData mData = (LiveRoomData) msg.obj;
			String roomId = "";
			if (mData != null)
				roomId = mData.room_id;
			switch (msg.what) {
				case TYPE_COMMENT :
					// Comments are applied only when the message's room_id matches this room's
					// liveid; messages with an empty or different room id are dropped.
					if (!TextUtils.isEmpty(roomId) && roomId.equals(liveid)) {
						// Subtype 1 is a plain comment: it goes to the comment list and, in full
						// screen, also becomes a danmaku. Subtypes 3 to 6 go through addContent,
						// and any other subtype is ignored.
						switch (mData.getSubtype()) {
							case 1 :
								if (mCommentFragment != null)
									mCommentFragment.addComment(mData, isZoomOut);
								try {
									if (isZoomOut)
										addDanmaku(mData.min_content);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 3 :
							case 4 :
							case 5 :
							case 6 :
								if (mCommentFragment != null)
									mCommentFragment.addContent(mData, isZoomOut);
								break;
							default :
								break;
						}
					}
					break;
				// onConfigurationChanged sends this on returning to portrait, so the comment and
				// rank lists catch up on changes made while they were hidden.
				case REFRESH_COMMENT :
					if (mCommentFragment != null)
						mCommentFragment.refreshAdapter(false);
					if (mFansRankFragment != null)
						mFansRankFragment.getRank();
					if (mStarRankFragment != null)
						mStarRankFragment.getRank();
					break;
				case SHOW_HALF_FRAGMENT :
					if (halfFragment != null)
						halfFragment.execute();
					break;
				case SHOW_FULL_FRAGMENT :
					if (fullFragment != null)
						fullFragment.execute();
					break;
				// The charm value is stored only when the message's memberid equals the logged-in
				// user's id; an empty charm leaves the stored value as it was.
				case TYPE_PERSON_CHARM : {
					String memberid = mData.getMemberid();
					if (!TextUtils.isEmpty(memberid) && memberid.equals(mInfo.getId())) {
						String charm = mData.getPersion_charm();
						try {
							if (!TextUtils.isEmpty(charm))
								mInfo.setUCharm(charm);
						} catch (Exception e) {
						}
					}
					break;
				}
				// The gift buttons send {"type":"19"} over the socket before opening
				// LiveGiftActivity. The reply comes back with the same type and is forwarded as a
				// LiveServerTimeEvent.
				case TYPE_SERVER_TIME :
					EventBus.getDefault().post(new IFEvent.LiveServerTimeEvent(mData.getTime()));
					break;
				// Only a ban aimed at the current user sets isShield. The comment box then shows
				// shiled_msg instead of accepting input.
				case TYPE_GAG :
					if (mInfo.getId().equals(mData.getMemberid())) {
						isShield = 1;
						shiled_msg = mData.msg;
					}
					break;
				// This reuses the blocked-room dialog with the current room data; showExitDialog
				// reads its liveid.
				case TYPE_REPORT :
					showExitDialog(mBean);
					break;
				// A combo message does two things: it queues a gift animation, and it writes the
				// sender's remaining stock back into the cached gift lists.
				case TYPE_COMBO_ANIM :
					if (!TextUtils.isEmpty(roomId) && roomId.equals(liveid)) {
						showAnimation(mData);
						setRemainNumById(mData.getGift_id(), mData.getShengyu_num());
					}
					break;
				// This replaces the whole gift object in whichever list holds its id, checking hua
				// before li. The event carries the position and a type, 1 for hua and 2 for li,
				// and is posted only when the id was found.
				case TYPE_GIFT_CHANGE : {
					JsonLiveGift gift = mData.getGift();
					if (gift != null && mGiftData != null) {
						int type = 0;
						List<JsonLiveGift> huas = mGiftData.getHua();
						int position = getIndex(huas, gift.getId());
						if (position > -1) {
							type = 1;
							huas.set(position, gift);
						} else {
							List<JsonLiveGift> lis = mGiftData.getLi();
							position = getIndex(lis, gift.getId());
							if (position > -1) {
								type = 2;
								lis.set(position, gift);
							}
						}
						if (position > -1)
							EventBus.getDefault().post(
									new IFEvent.LiveGiftEvent(position, type, gift, mData.getTime()));
					}
					break;
				}
				// An admin line is queued, then playNext starts it at once unless a marquee is
				// already running.
				case TYPE_MANAGER_COMMENT :
					if (!TextUtils.isEmpty(roomId) && roomId.equals(liveid)) {
						adminWordList.addLast(mData.min_content);
						adminList.addLast(mData.getUsername() + "：");
						playNext();
					}
					break;
				// This message marks the online view as available and queues the same animation
				// path used for gifts.
				case TYPE_KICK_ANIM :
					showOnline();
					showAnimation(mData);
					break;
				default :
					break;
			}
		}
	};

	/**
	 * init runs before setContentView. On a recreated activity the saved tab index is restored,
	 * and without saved state the comment tab (0) is selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setContentView(R.layout.activity_liveroom);
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			cSelectPosition = savedInstanceState.getInt("position");
			selectTab(cSelectPosition);
		} else
			selectTab(0);
	}

	/** 初始化 */
	private void init() {
		// init also empties the app-wide gift animation queue, so entries from an earlier room are
		// not replayed. The EventBus registration here is matched by the unregister call in
		// onDestroy.
		Vitamio.isInitialized(this);
		AppContext.getInstance().gifts.clear();
		imageLoader = ImageLoader.getInstance();
		EventBus.getDefault().register(this);
	}

	/** 五秒后开始定时刷新状态 */
	private void excuteGetStateRunnable() {
		// Any pending status runnable is cancelled first, so repeated calls never leave two chains
		// running. The first broadcast fires after 5 s; GetStateRunnable then repeats every 10 s.
		removeCallBack(stateRunnable);
		getstateIntent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
		stateRunnable = new GetStateRunnable();
		if (mHandler != null)
			mHandler.postDelayed(stateRunnable, 5000);
	}

	/**
	 * Queries this room's stream status. Status 2 plays the live URL and starts red-envelope
	 * polling once. Statuses 1 and 3 play the recorded URL with a cover image, and 3 also cancels
	 * envelope polling. Status 9 shows only the status text, and other values are ignored. A
	 * failure does nothing; the next refresh tick simply asks again.
	 */
	protected void getStatus() {
		String url = "http://stream.host.example/live_status_" + liveid + ".html";
		ApiClient.getClientInstance().get(url, null,
				new BaseHttpResponseHandler(this, url) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						JsonLiveStatus mResult = GsonUtils.jsonToBean(responseString,
								JsonLiveStatus.class);
						if (mResult != null && mResult.result == 1) {
							JsonLiveStatus.JsonStatus mJsonStatus = mResult.data;
							if (mJsonStatus != null) {
								int status = mJsonStatus.getLivetatus();
								String statusName = mJsonStatus.getStatusname();
								String url = mJsonStatus.getVideourl();
								Logger.w("status = " + status);
								switch (status) {
								// 直播中
								case 2:
									// Live mode uses liveurl in place of the default videourl and
									// passes no image, so the cover is hidden once setImageOrVideo
									// sees the non-empty URL.
									startHbRunnable();
									url = mJsonStatus.getLiveurl();
									isPlayback = false;
									Logger.w("直播中 Liveurl = " + url);
									setImageOrVideo("", url, "");
									break;
								// 回放
								case 1:
								// Both playback statuses pass the recorded videourl and the cover
								// image. If videourl is empty, setImageOrVideo falls back to
								// showing the image alone.
								case 3:
									isPlayback = true;
									// Only status 3 stops the pending red-envelope request; status
									// 1 leaves any envelope polling in place.
									if (status == 3)
										removeCallBack(hbRunnable);
									setImageOrVideo(mJsonStatus.getImgurl(), url, statusName);
									break;
								// 仅显示状态文字
								case 9:
									// Passing two empty strings hides the player and shows
									// statusName on the loading view.
									setImageOrVideo("", "", statusName);
									break;
								default:
									break;
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
					}
				});
	}

	/**
	 * isFirst makes sure hbRunnable is posted only the first time status 2 is seen. After that,
	 * the runnable and the getLiveHb reply keep the polling going on their own.
	 */
	private void startHbRunnable() {
		if (isFirst) {
			if (mHandler != null)
				mHandler.post(hbRunnable);
			isFirst = false;
		}
	}

	/**
	 * One handler serves the room's own views and also the buttons of dialogs that DialogUtil
	 * builds with this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ----------------------------顶部控制-------------------------------------
			case R.id.iv_back : // 退出
				// In full screen, back first leaves full screen rather than closing; onKeyDown
				// follows the same rule for the hardware key. The layout itself changes later, in
				// onConfigurationChanged.
				if (isZoomOut) {
					isZoomOut = false;
					WindowManager.LayoutParams windowAttrs = getWindow().getAttributes();
					windowAttrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getWindow().setAttributes(windowAttrs);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					mDanmakuView.hide();
				} else {
					if (seekBarController != null)
						seekBarController.removeCallBack();
					finish();
				}
				break;
			case R.id.iv_report : // 举报
				if (mBean != null) {
					// A report is offered only once per live id, as recorded by InfoConfig.
					// Confirming the dialog reaches btn_hint_sure, which sends the report with
					// type "7".
					if (!isHasReported(liveid))
						mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "",
								"是否举报该直播？", "举报", this);
					else
						showToast("已经举报过了～");
				}
				break;
			case R.id.rl_broader : // 主播信息弹窗
				if (!TextUtils.isEmpty(broaderUniqueId)) {
					BroaderInfo mBroader = mBean.bz_info;
					// Gifting is offered in the dialog only in portrait, for rooms that have
					// gifts, and for users whose level is 0 or below.
					boolean isGift = !isZoomOut && mBean.getIsgift() != 0 && level <= 0;
					boolean isSubcrip = isDingYue != 0;
					mBroaderDialog = DialogUtil.getInstance().showBroaderDialog(LiveRoomActivity.this,
							mBroader.nick, mBroader.introduce, String.valueOf(dyNum), mBroader.headface, LiveRoomActivity.this,
							isGift, isSubcrip);
				}
				break;
			// Tapping the video area toggles the title bar; while it is shown, mVisibleRunnable
			// hides it again after four idle ticks.
			case R.id.rl_live : // 显示隐藏标题栏
				if (isVisible)
					hideTitleAndAction();
				else
					showTitleAndAction();
				break;
			case R.id.iv_zoom : // 缩放
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				// Only the flags and the requested orientation change here. Resizing the player,
				// swapping fragments and changing icons all happen in onConfigurationChanged once
				// the orientation actually flips.
				if (isZoomOut) {// 小屏
					mDanmakuView.hide();
					isZoomOut = false;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {// 全屏
					// Danmaku are visible only in full screen, and the software keyboard is
					// dismissed before the rotation.
					mDanmakuView.show();
					isZoomOut = true;
					CommonUtil.hideSoftInput(etComment);
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				break;
			// The same button has two roles. In full screen it toggles both the danmaku layer and
			// the full-screen gift animation layer; in portrait it opens sharing.
			case R.id.iv_share : // 全屏控制弹幕
				if (isZoomOut) {
					if (mDanmakuView.isShown()) {
						ivShare.setSelected(false);
						mDanmakuView.hide();
						mFullAnimation.setVisibility(View.GONE);
					} else {
						ivShare.setSelected(true);
						mDanmakuView.show();
						mFullAnimation.setVisibility(View.VISIBLE);
					}
				} else {// 分享
					if (mBean != null) {
						CommonUtil.hideSoftInput(etComment);
						ShareUtil.getInstance().showShare(this, liveid, 13, "", shareTitle,
								shareContent, shareUrl, bzHeadface, null, "");
					}
				}
				break;

			// ----------------------------右下角订阅-------------------------------------
			case R.id.iv_subcript :
				// Subscribing needs a login; unlike the follow button, this path only shows a
				// toast and does not open the login screen.
				if (!mInfo.isLogin())
					DialogUtil.getInstance().makeToast(this, "请登录");
				else
					subcrip();
				break;

			// ----------------------------左下角控制-------------------------------------
			case R.id.tv_follow : // 关注
				// Follow works in one direction only. Once isGuanZhu is 1 the button does nothing.
				if (isGuanZhu == 0 && mBean != null) {
					if (mInfo.isLogin())
						followLive();
					else
						openLogin();
				}
				break;
			case R.id.btn_quick_comment :
				// Type 1 is the same value passed to the gift and purchase screens.
				final Intent quickIntent = new Intent();
				quickIntent.putExtra("type", 1);
				openActivity(LiveQuickCommentActivity.class, quickIntent);
				break;
			case R.id.btn_recharge :// 充值
				if (mInfo.isLogin()) {
					final Intent intent = new Intent();
					intent.putExtra("todo", 1);
					intent.putExtra("type", 1);
					intent.putExtra("liveid", liveid);
					openActivity(LivePurchaseActivity.class, intent);
				} else
					openLogin();
				break;
			case R.id.btn_gift : // 送礼物
				if (mInfo.isLogin()) {
					if (mBean != null && mGiftData != null) {
						// The server time is requested before the gift screen opens, so a
						// LiveServerTimeEvent can reach it through EventBus.
						sendNoencryptMsg("{\"type\":\"19\"}");// 获取服务器时间
						final Intent intent = new Intent();
						intent.putExtra("data", mBean);
						intent.putExtra("gift", liveGift);
						intent.putExtra("type", 1);
						openActivity(LiveGiftActivity.class, intent);
					}
				} else
					openLogin();
				break;

			// ----------------------------主播简介弹窗-------------------------------------
			case R.id.iv_dialog_close :// 关闭
				// mBroaderDialog is created only in the rl_broader branch, which is the only way
				// this close button is shown.
				mBroaderDialog.dismiss();
				break;
			case R.id.tv_dialog_subcrip :
				if (mBroaderDialog != null)
					mBroaderDialog.dismiss();
				if (!mInfo.isLogin())
					openLogin();
				else
					subcrip();
				break;
			// Unlike btn_gift, this path does not check mGiftData before opening the gift screen.
			case R.id.tv_dialog_gift :
				if (mBroaderDialog != null)
					mBroaderDialog.dismiss();
				if (mInfo.isLogin()) {
					if (mBean != null) {
						sendNoencryptMsg("{\"type\":\"19\"}");// 获取服务器时间
						final Intent intentG = new Intent();
						intentG.putExtra("data", mBean);
						intentG.putExtra("gift", liveGift);
						intentG.putExtra("type", 1);
						openActivity(LiveGiftActivity.class, intentG);
					}
				} else
					openLogin();
				break;
			// Broadcaster type 0 and the unique id set in fillData select the profile to open.
			case R.id.tv_dialog_broader_page :// 主播简介
				if (mBroaderDialog != null)
					mBroaderDialog.dismiss();
				Intent intentB = new Intent();
				intentB.putExtra("unique_id", broaderUniqueId);
				intentB.putExtra("broader_type", 0);
				openActivity(BroaderInfoActivity.class, intentB);
				break;
			// This confirm button closes both the dialog and the room.
			case R.id.btn_result_sure :// 关闭房间
				mDialog.dismiss();
				finish();
				break;
			case R.id.btn_hint_cancel :
				mDialog.dismiss();
				break;
			case R.id.btn_hint_sure :
				mDialog.dismiss();
				// The report type is sent as "7"; on success liveReport records the id, so a later
				// tap on the report button only shows a toast.
				liveReport("7", liveid, this);
				break;
		}
	}

	/** 显示标题以及动作界面 */
	private void showTitleAndAction() {
		// removeCallBack stops the current auto-hide chain. The animation's end callback starts a
		// fresh one from zero, so the bar hides again about four seconds after it appears.
		isVisible = true;
		removeCallBack(mVisibleRunnable);
		ivShare.setVisibility(View.VISIBLE);
		ivZoom.setVisibility(View.VISIBLE);
		ivReport.setVisibility(View.VISIBLE);
		// In playback, the seek bar and the online counter share the view: the seek bar appears
		// with the title bar, and the counter disappears.
		if (isPlayback) {
			if (seekBarController != null)
				seekBarController.show();
			rlOnline.setVisibility(View.GONE);
		}
		// The header slides down from -35 dp to its resting place over 300 ms.
		AnimUtils.setObjectAnim(300, rlHead, View.TRANSLATION_Y, new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mVisibleTime = 0;
				if (mHandler != null)
					mHandler.post(mVisibleRunnable);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		}, new float[]{-CommonUtil.dip2px(this, 35f), 0f});
	}

	/** 切换标题栏的显示 */
	public void controlTitle() {
		// This is the public entry point for the same toggle that the rl_live tap performs.
		if (isVisible)
			hideTitleAndAction();
		else
			showTitleAndAction();
	}

	/** 隐藏标题以及动作界面 */
	private void hideTitleAndAction() {
		// The counter is reset here too, so the next showTitleAndAction starts its idle count from
		// zero.
		mVisibleTime = 0;
		isVisible = false;
		AnimUtils.setObjectAnim(300, rlHead, View.TRANSLATION_Y,
				new float[]{0f, -CommonUtil.dip2px(this, 35f)});
		ivShare.setVisibility(View.GONE);
		ivZoom.setVisibility(View.GONE);
		ivReport.setVisibility(View.GONE);
		if (isPlayback) {
			if (seekBarController != null)
				seekBarController.hide();
			if (hasOnline) rlOnline.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Setting isGetData makes onResume reload the room data once after a successful login. The
	 * seek bar is hidden so it does not float over the login screen.
	 */
	private void openLogin() {
		if (seekBarController != null)
			seekBarController.hide();
		isGetData = true;
		openActivity(LoginActivity.class, null);
	}
	
	/** 关注这个主播 **/
	private void followLive() {
		// Follows the room's live id. On result 1 the button switches to the grey "followed"
		// style; the server message is shown whether or not it succeeded.
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("liveid", liveid);
		String url = "http://stream.host.example/live-api_3_2_4-guanzhu";
		ApiClient.getClientInstance().post(url, params,
				new BaseHttpResponseHandler(this, url, params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean baseBean = GsonUtils.jsonToBean(responseString,
								BaseBean.class);
						if (baseBean != null) {
							if (baseBean.result == 1) {
								isGuanZhu = 1;
								tvFollow.setBackgroundColor(0xffffffff);
								tvFollow.setText("已关注");
								tvFollow.setTextColor(0xff888888);
							}
							showToast(baseBean.errmsg);
						}
					}
				});
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			liveid = intent.getStringExtra("liveid");
			// When the intent has no source, it falls back to 3; the value is used only for the
			// browse ping.
			from = intent.getIntExtra("live_from", 3);
		}
		setPingBackBrowse(115, from, liveid);
		Logger.i("liveid = " + liveid);
		mLayout = (RelativeLayout) findViewById(R.id.rl_container);
		rlBroader = (RelativeLayout) findViewById(R.id.rl_broader);
		mLoading = (LiveLoadingView) findViewById(R.id.rl_loading);
		tvBroaderName = (TextView) findViewById(R.id.tv_broader_name);
		mTvFullWord = (CustomerMarqueeTextView) findViewById(R.id.tv_full_word);
		mTvHalfWord = (CustomerMarqueeTextView) findViewById(R.id.tv_half_word);
		// Both marquees scroll at the same rate and stay up for ROTAT_TIME before their onEnd
		// fires.
		mTvFullWord.setRate(3);
		mTvHalfWord.setRate(3);
		mTvHalfWord.setShowTime(ROTAT_TIME);
		mTvFullWord.setShowTime(ROTAT_TIME);
		tvFullAdmin = (TextView) findViewById(R.id.tv_full_admin);
		tvHalfAdmin = (TextView) findViewById(R.id.tv_half_admin);
		rlTool = (RelativeLayout) findViewById(R.id.rl_tool);
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		rlOnline = (RelativeLayout) findViewById(R.id.rl_online);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mFullAnimation = (RelativeLayout) findViewById(R.id.rl_full_animation);
		mHalfAnimation = (LinearLayout) findViewById(R.id.rl_half_animation);
		rlLive = (RelativeLayout) findViewById(R.id.rl_live);
		rlFullWord = (RelativeLayout) findViewById(R.id.rl_full_admin);
		rlHalfWord = (RelativeLayout) findViewById(R.id.rl_half_admin);
		// The container is sized to the portrait width and height right away, before any room data
		// arrives.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth,
				mVideoHeight);
		rlLive.setLayoutParams(params);
		rgLive = (RadioGroup) findViewById(R.id.rg_live);
		tvOnline = (TextView) findViewById(R.id.tv_online);
		ivHbIcon = (ImageView) findViewById(R.id.iv_hb_icon);
		rlHb = (RelativeLayout) findViewById(R.id.rl_hb);
		ivBg = (ImageView) findViewById(R.id.iv_bg);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivZoom = (ImageView) findViewById(R.id.iv_zoom);
		ivSubcrip = (ImageView) findViewById(R.id.iv_subcript);
		ivReport = (ImageView) findViewById(R.id.iv_report);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivIdentify = (ImageView) findViewById(R.id.iv_identify);
		ivVip = (ImageView) findViewById(R.id.iv_vip);
		ivBroaderHeadface = (ImageView) findViewById(R.id.iv_broader_headface);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		ivStatus = (ImageView) findViewById(R.id.iv_status);
		tvCharm = (TextView) findViewById(R.id.tv_charm);
		tvFollow = (TextView) findViewById(R.id.tv_follow);
		btnGift = (Button) findViewById(R.id.btn_gift);
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		btnQuickComment = (Button) findViewById(R.id.btn_quick_comment);
		etComment = (EditText) findViewById(R.id.et_comment);
		mVideoView = (IjkVideoView) findViewById(R.id.vv_live);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		radioButtons[0] = (RadioButton) findViewById(R.id.rb_comment);
		radioButtons[1] = (RadioButton) findViewById(R.id.rb_rank);
		ivSubcrip.setImageResource(R.drawable.ic_follow);
		btnQuickComment.setBackgroundResource(R.drawable.ic_live_quick_comment);
		btnGift.setBackgroundResource(R.drawable.btn_gift);
		btnRecharge.setBackgroundResource(R.drawable.ic_live_charge);

		// Tapping the envelope claims it through getHbInfo for logged-in users, or opens login
		// otherwise.
		redEnvelopeAnim = new RedEnvelopeAnim(this, rlHb, 1);
		redEnvelopeAnim.setOnSingleClickListener(new RedEnvelopeAnim.IOnSingleClickListener() {

			@Override
			public void onClick(View view) {
				if (mInfo.isLogin())
					getHbInfo();
				else
					openLogin();
			}
		});

		AnimUtils.setLayoutTransition(rlBroader, 2000);
		// The half-screen animation fragment is attached before the first data request, so gift
		// messages that arrive early have a target.
		showHalfFragment();
		getLiveInfo();
	}

	/** 抢红包请求，获取红包信息 */
	private void getHbInfo() {
		// Claims the envelope whose id was stored by getLiveHb. On err 0 with data, it stops the
		// envelope animation, hides it, clears isHbShowed and opens HbActivity. Any other err
		// shows the server message, and a failure only dismisses the loader.
		showLoadingDialog(0);
		HashMap params = ApiClient.getNewParamsMap();
		params.put("user_id", mInfo.getId());
		params.put("hb_id", hbid);
		RequestParams httpParams = ApiClient.getRsaParams(this, params);
		String url = "http://promo.host.example/hongbao/getbyid";
		ApiClient.getClientInstance().post(url, httpParams,
				new BaseHttpResponseHandler(this, url, httpParams) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						dismissLoadingDialog();
						TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString,
								new TypeToken<TBaseBean<JsonHb>>() {
								});
						if (resultHb != null) {
							if (resultHb.err == 0) {
								JsonHb jsonHb = resultHb.data;
								if (jsonHb != null) {
									// Hiding the envelope and clearing isHbShowed together keeps
									// onConfigurationChanged from showing it again on return to
									// portrait.
									redEnvelopeAnim.removeTimerScaleAnim();
									rlHb.setVisibility(View.GONE);
									isHbShowed = false;
									Intent intent = new Intent();
									intent.putExtra("data", jsonHb);
									intent.putExtra("liveid", liveid);
									openActivity(HbActivity.class, intent);
								}
							} else
								showToast(resultHb.msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * The view is prepared with the empty parser, and the prepared() callback starts it. fillData
	 * must create mContext before this runs.
	 */
	private void initDanmu() {
		if (mDanmakuView != null) {
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void prepared() {
					mDanmakuView.start();
				}

				@Override
				public void drawingFinished() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}
			});
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}

	@Override
	public void setListener() {
		// The receiver is registered here and unregistered in onDestroy, where a failed unregister
		// is swallowed.
		registerReceiver(receiver, new IntentFilter("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH"));
		rlBroader.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnGift.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
		btnQuickComment.setOnClickListener(this);
		tvFollow.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivZoom.setOnClickListener(this);
		ivReport.setOnClickListener(this);
		ivSubcrip.setOnClickListener(this);
		rlLive.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);

		// 评论与榜单切换
		rgLive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Each radio button maps to tab 0 or 1; the star-rank tab (2) is reachable only by
			// calling selectTab directly.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_comment :
						selectTab(0);
						break;
					case R.id.rb_rank :
						selectTab(1);
						break;
				}
			}
		});
		// 登录以及是否被禁言检测
		etComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The check runs on the release or cancel of a touch. Returning true consumes the
				// event, so a logged-out or banned user never gets to type.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (!mInfo.isLogin()) {
						openLogin();
						return true;
					}
					if (isShield == 1) {
						// Once banned, the box is made non-focusable, and nothing in this class
						// makes it focusable again.
						etComment.setFocusable(false);
						showToast(shiled_msg);
						return true;
					}
				}
				return false;
			}
		});

		// Both marquees share the isPlay flag. Each onEnd clears it and calls playNext, so queued
		// admin lines play one after another.
		mTvHalfWord.setOnPlayListener(new CustomerMarqueeTextView.OnPlayListener() {

			@Override
			public void onStart() {
				isPlay = true;
				rlHalfWord.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEnd() {
				isPlay = false;
				playNext();
			}
		});
		mTvFullWord.setOnPlayListener(new CustomerMarqueeTextView.OnPlayListener() {

			@Override
			public void onStart() {
				isPlay = true;
				rlFullWord.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEnd() {
				isPlay = false;
				playNext();
			}
		});

		// 评论发送事件
		etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The handler reacts to the keyboard's send action or an Enter key. It returns
				// true whether or not anything was sent, so the editor never gets the key for
				// itself.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// When the socket service is not bound, the action is consumed silently with
					// no toast.
					if (iBackService != null) {
						String comment = etComment.getText().toString().trim();
						// Text is trimmed before the length check; for example, 301 characters
						// after trimming is rejected, while 300 is allowed.
						if (TextUtils.isEmpty(comment))
							showToast("请输入内容哈~");
						else if (comment.length() > 300)
							showToast("内容过长哟~");
						else {
							boolean isSend = sendComment(liveid, comment);
							if (isSend) {
								etComment.setText("");
								CommonUtil.hideSoftInput(etComment);
								showToast(R.string.fans_send_success);
								// Level 0 users see their own comment added at once as a
								// full-style entry with the current HH:mm time.
								if (level == 0 && mCommentFragment != null)
									mCommentFragment.addComment(new LiveRoomData(mInfo
											.getNickname(), DateUtils.formatTimeToString(
											System.currentTimeMillis(), "HH:mm"), comment,
											"1"), true);
							} else
								showToast("发送失败");
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores and re-applies the saved tab after the base class has restored its own state.
		cSelectPosition = savedInstanceState.getInt("position");
		selectTab(cSelectPosition);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is written to outState.
		outState.putInt("position", cSelectPosition);
	}

	/**
	 * The comment and fans-rank fragments are added to fl_live on the first call and reused
	 * afterwards; the star-rank fragment is created only the first time index 2 is chosen. All are
	 * hidden first, then the chosen one is shown. An index outside 0 to 2 leaves every tab hidden,
	 * and index 2 does not touch the radio buttons.
	 */
	public void selectTab(int postion) {
		cSelectPosition = postion;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCommentFragment == null)
			mCommentFragment = new LiveCommentFragment();
		if (!mCommentFragment.isAdded())
			ft.add(R.id.fl_live, mCommentFragment);
		if (mFansRankFragment == null)
			mFansRankFragment = new LiveFansRankFragment();
		if (!mFansRankFragment.isAdded())
			ft.add(R.id.fl_live, mFansRankFragment);
		// Everything is hidden before the chosen fragment is shown, so exactly one tab is visible
		// after commit.
		ft.hide(mCommentFragment).hide(mFansRankFragment);
		if (mStarRankFragment != null)
			ft.hide(mStarRankFragment);

		switch (postion) {
			case 0 : // 评论
				setButton(postion);
				rlTool.setVisibility(View.VISIBLE);
				ft.show(mCommentFragment);
				break;
			case 1 : // 粉丝排行榜
				setButton(postion);
				rlTool.setVisibility(View.GONE);
				ft.show(mFansRankFragment);
				break;
			case 2 : // 明星排行榜
				rlTool.setVisibility(View.GONE);
				if (mStarRankFragment == null)
					mStarRankFragment = new LiveStarRankFragment();
				if (!mStarRankFragment.isAdded())
					ft.add(R.id.fl_live, mStarRankFragment);
				ft.show(mStarRankFragment);
				break;
			default :
				break;
		}
		ft.commit();
	}

	/**
	 * The tab at postion gets black text and the underline drawable; the other gets grey text and
	 * no drawable.
	 */
	private void setButton(int postion) {
		for (int i = 0; i < radioButtons.length; i++) {
			RadioButton radioButton = radioButtons[i];
			if (i == postion) {
				radioButton.setTextColor(getResources().getColor(R.color.text_black));
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						R.drawable.ic_live_scroll_bar);
			} else {
				radioButton.setTextColor(Color.parseColor("#999999"));
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDanmakuView != null && mDanmakuView.isPrepared())
			mDanmakuView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isPause && mVideoView != null) {
			if (isPlayback) {
				Logger.w("VideoView pause");
				mVideoView.pause();
			} else {
				Logger.w("VideoView stopPlayback");
				mVideoView.stopPlayback();
			}
			isPause = true;
		}
	}

	/**
	 * Set in onStop and cleared by rePlay; it marks that the player was paused or stopped by the
	 * activity leaving view.
	 */
	private boolean isPause = false;

	@Override
	protected void onResume() {
		// rePlay reloads the player only after an onStop; danmaku resume only in full screen,
		// since portrait keeps them hidden.
		rePlay();
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()
				&& isZoomOut)
			mDanmakuView.resume();
		// When a login screen was opened from here and the user is now logged in, the room data is
		// reloaded exactly once.
		if (isGetData && mInfo.isLogin()) {
			isGetData = false;
			getLiveInfo();
		}
		super.onResume();
	}

	/**
	 * This is the single way to cancel a posted runnable. It does nothing for a null runnable or
	 * after mHandler has been cleared.
	 */
	public void removeCallBack(Runnable runnable) {
		Logger.i("removeCallBack");
		if (runnable != null && mHandler != null)
			mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unBindService();
		// Clears the app-wide animation task queue and gift queue, so nothing from this room
		// carries over to the next.
		AppContext.getInstance().mTaskQueue.clearAllTask();
		AppContext.getInstance().gifts.clear();
		if (redEnvelopeAnim != null)
			redEnvelopeAnim.release();
		releaseBackground(ivSubcrip, btnQuickComment, btnRecharge, btnGift, ivIdentify);
		if (imageLoader != null) {
			imageLoader.cancelDisplayTask(ivBroaderHeadface);
			imageLoader.cancelDisplayTask(ivBg);
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (mDanmakuView != null) {
			mDanmakuView.removeAllLiveDanmakus();
			mDanmakuView.release();
		}
		EventBus.getDefault().unregister(this);
		if (mVideoView != null)
			mVideoView.stopPlayback();
		// Every repeating runnable is removed before the handler reference is dropped. Without
		// that, each one would keep re-posting itself through the still-live Handler.
		removeCallBack(stateRunnable);
		removeCallBack(mLogoRunnable);
		removeCallBack(mVisibleRunnable);
		removeCallBack(hbRunnable);
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		// After this, every posting site that checks mHandler for null stops scheduling, including
		// HTTP callbacks that arrive late.
		removeHandler();
		releaseViewGroup(mLayout, rlBroader, rlTool, rlHead, rlOnline, mHalfAnimation,
				mFullAnimation, rlLive, rlFullWord, rlHalfWord, rgLive);
	}

	/**
	 * Only drops the reference; the callbacks and messages were already removed in onDestroy.
	 */
	private void removeHandler() {
		Logger.i("removeHandler");
		if (mHandler != null)
			mHandler = null;
	}

	@Override
	public void getData() {
		getLiveGift(); // 获取礼物数据
		tvCharm.setText(Html
				.fromHtml("明星魅力：<font color='#41D2BB'>-</font>"));
	}

	private long lastCharm = 0;

	/**
	 * Returns the last positive charm seen. For example, 0 gives 0, then 120 gives 120, and a
	 * later 0 would still give 120. Its only caller passes positive values, so in practice it
	 * returns its argument.
	 */
	private long getCharm(long newCharm) {
		if (newCharm > 0)
			lastCharm = newCharm;
		return lastCharm;
	}


	private void getLiveHb() {
		HashMap params = ApiClient.getNewParamsMap();
		params.put("live_id", liveid);
		RequestParams httpParams = ApiClient.getRsaParams(this, params);
		String url = "http://promo.host.example/hongbao/getqueue";
		ApiClient.getClientInstance().post(url, httpParams,
				new BaseHttpResponseHandler(this, url, httpParams) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						// Any reply that arrives, with or without an envelope, clears the failure
						// flag.
						isHbRequestFail = false;
						TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString,
								new TypeToken<TBaseBean<JsonHb>>() {
								});
						if (resultHb != null) {
							if (resultHb.err == 0) {
								JsonHb jsonHb = resultHb.data;
								if (jsonHb != null) {
									// The envelope id and the shown flag are set before its icon
									// loads, so a tap during loading can already claim it.
									hbid = jsonHb.getHb_id();
									isHbShowed = true;
									ImageLoader.getInstance().displayImage(jsonHb.getHb_icon(),
											ivHbIcon, DisplayOptionsUtil.getDefaultOptions(),
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(String imageUri,
														View view, Bitmap loadedImage) {
													super.onLoadingComplete(imageUri, view,
															loadedImage);
													// The particle animation runs whether the icon loads
													// or fails, but only in portrait, where the envelope
													// is visible.
													if (!isZoomOut)
														redEnvelopeAnim.executeParticle();
												}

												@Override
												public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
													super.onLoadingFailed(imageUri, view,
															failReason);
													if (!isZoomOut)
														redEnvelopeAnim.executeParticle();
												}
											});
									// Cancels the fallback retry that hbRunnable queued before
									// this reply arrived, so that only one red-envelope poll is
									// ever pending; a reply without an envelope keeps it.
									removeCallBack(hbRunnable);
									// hb_next_time is in seconds, so 90 becomes 90000 ms. A
									// negative value schedules nothing, so polling then stops.
									long delaymills = jsonHb.getHb_next_time() * 1000L;
									if (delaymills >= 0 && mHandler != null)
										mHandler.postDelayed(hbRunnable, delaymills);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
						isHbRequestFail = true;
					}
				});
	}

	/** 获取礼物 */
	private void getLiveGift() {
		// Fetches this room's gift list.
		String url = "http://stream.host.example/live_new_goodslist_" + liveid + ".html";
		ApiClient.getClientInstance().get(url, null,
				new BaseHttpResponseHandler(this, url) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						// The raw text is stored even when parsing fails or the result is not 1.
						liveGift = responseString;
						JsonGift mGift = GsonUtils.jsonToBean(responseString, JsonGift.class);
						// Both gift lists feed the same id maps. Since li is processed after hua,
						// an id that appears in both ends up with li's thumbnail and name.
						if (mGift != null && mGift.result == 1) {
							mGiftData = mGift.getData();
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
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
					}
				});
	}

	/** 获取直播数据 */
	public void getLiveInfo() {
		// The request URL combines the user id and the live id.
		showLoadingDialog(0);
		Logger.i("getLiveInfo liveid = " + liveid);
		String url = "http://stream.host.example/api_live_info_" + mInfo.getId() + "_"
				+ liveid;
		ApiClient.getClientInstance().get(url, null,
				new BaseHttpResponseHandler(this, url) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						dismissLoadingDialog();
						JsonLiveDetail mResult = GsonUtils.jsonToBean(responseString,
								JsonLiveDetail.class);
						if (mResult != null) {
							if (mResult.result == 1) {
								mBean = mResult.data;
								// A room flagged as blocked shows the exit dialog instead of
								// loading, so no socket, player or polling is started.
								if (isIllegalLive(mBean))
									showExitDialog(mBean);
								else
									fillData();
							} else {
								// When the server sends no errmsg, this default text is shown;
								// confirming the dialog ends up in onClickOk, which closes the
								// room.
								String msg = "获取数据出错，请重新进入房间";
								if (!TextUtils.isEmpty(mResult.errmsg)) msg = mResult.errmsg;
								mDialog = DialogUtil.getInstance().showHintDialog(
										LiveRoomActivity.this, "提示", msg, "确定",
										LiveRoomActivity.this, false, false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the resources rather than from newConfig.
		final int orientation = getResources().getConfiguration().orientation;
		Logger.i("onConfigurationChanged , orientation = " + orientation);
		// Resetting isPlay lets playNext start the next admin line in the strip for the new
		// orientation, instead of waiting on a marquee that is being hidden.
		isPlay = false;

		ViewGroup.LayoutParams layoutParams = rlLive.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		final int tVisibility;
		// Portrait restores the fixed player height, shows the envelope again if one is pending,
		// and switches to the share and zoom icons. It also reattaches the half-screen animation
		// fragment and refreshes the lists. The tool bar is shown only when the comment tab (0) is
		// selected.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖式
			isZoomOut = false;
			if (isHbShowed) rlHb.setVisibility(View.VISIBLE);
			rlFullWord.setVisibility(View.INVISIBLE);
			layoutParams.height = mVideoHeight;
			ivShare.setImageResource(R.drawable.ic_live_share);
			ivZoom.setImageResource(R.drawable.ic_live_zoom);
			showHalfFragment();
			tVisibility = cSelectPosition == 0 ? View.VISIBLE : View.GONE;
			if (mHandler != null) mHandler.sendEmptyMessage(REFRESH_COMMENT);
		} else { // 横式
			// Landscape makes the player fill the screen, hides the envelope and the half-screen
			// admin strip, and selects the danmaku button by default.
			isZoomOut = true;
			rlHb.setVisibility(View.GONE);
			ivShare.setImageResource(R.drawable.ic_live_danmu);
			ivShare.setSelected(true);
			ivZoom.setImageResource(R.drawable.ic_live_narrow);
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			tVisibility = View.GONE;
			rlHalfWord.setVisibility(View.GONE);
			showFullFragment();
		}
		// The new size is applied once, after both branches have set the height.
		rlLive.setLayoutParams(layoutParams);
		rlTool.setVisibility(tVisibility);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * At most one animation fragment exists at a time: the half one is removed and a new full one
	 * is attached.
	 */
	private void showFullFragment() {
		mHalfAnimation.setVisibility(View.GONE);
		removeHalfFragment();
		if (fullFragment == null) {
			fullFragment = new LiveAnimFragment();
			addFragment(fullFragment, R.id.rl_full_animation);
			Logger.i("addFullFragment");
		}
		mFullAnimation.setVisibility(View.VISIBLE);
		// execute is delayed 500 ms, giving the commitAllowingStateLoss transaction time to attach
		// the fragment first.
		if (mHandler != null) mHandler.sendEmptyMessageDelayed(SHOW_FULL_FRAGMENT, 500);
	}

	/**
	 * Mirror of showFullFragment for portrait; it is also called from initView for the first
	 * layout.
	 */
	private void showHalfFragment() {
		mFullAnimation.setVisibility(View.GONE);
		removeFullFragment();
		if (halfFragment == null) {
			halfFragment = new LiveAnimFragment();
			addFragment(halfFragment, R.id.rl_half_animation);
			Logger.i("addHalfFragment");
		}
		mHalfAnimation.setVisibility(View.VISIBLE);
		if (mHandler != null) mHandler.sendEmptyMessageDelayed(SHOW_HALF_FRAGMENT, 500);
	}

	/**
	 * replace drops anything already in the container. commitAllowingStateLoss lets this run even
	 * after the activity's state has been saved.
	 */
	private void addFragment(LiveAnimFragment fragment, int id) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(id, fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The field is nulled, so the next showHalfFragment builds a fresh fragment.
	 */
	private void removeHalfFragment() {
		Logger.i("removeHalfFragment");
		if (halfFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(halfFragment);
			ft.commitAllowingStateLoss();
			halfFragment = null;
		}
	}

	private void removeFullFragment() {
		Logger.i("removeFullFragment");
		if (fullFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fullFragment);
			ft.commitAllowingStateLoss();
			fullFragment = null;
		}
	}

	/**
	 * Runs on an EventBus background thread. It only parses and hands the message to mHandler, so
	 * no view is touched here.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(IFEvent.LiveMessageEvent event) {
		String message = event.getMessage();
		parseResult(message);
	}

	// 执行在UI线程
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IFEvent.LiveQuickCommentMessageEvent event) {
		// Quick-comment text is sent as it is, without the empty or 300-character checks used for
		// typed comments, and without a local echo.
		String message = event.getMessage();
		try {
			if (iBackService != null) {
				boolean isSend = sendComment(liveid, message);
				if (isSend) {
					etComment.setText("");
					CommonUtil.hideSoftInput(etComment);
					showToast(R.string.fans_send_success);
				} else
					showToast("发送失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In full screen the back key is consumed and only returns to portrait. Otherwise the
		// activity finishes and the key still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isZoomOut) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				isZoomOut = false;
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				mDanmakuView.hide();
				return true;
			} else {
				if (seekBarController != null)
					seekBarController.removeCallBack();
				// The seek bar's callbacks are removed before finishing, the same as the title-bar
				// back button.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 显示礼物动画数据 */
	private void showAnimation(LiveRoomData member) {
		// Each message becomes one GiftBean added to the end of the app-wide queue, and notifyAnim
		// then wakes the visible animation fragment. The last GiftBean argument is the kind: 1 for
		// an ordinary gift, 2 for support, 3 for gift id 15 and 4 for gift id 16.
		final int id = member.getGift_id();
		final String name = member.getUsername();
		Spanned nameDes = Html.fromHtml("<font color='#FFFFFF'>" + name + "</font>");
		// Support messages take priority over the gift id switch, and they keep the combo count.
		if (member.getIs_yingyuan() == 1) {
			int comboCount = member.getCombo();
			final Spanned giftDes = Html.fromHtml("<font color='#fd5600'>应援了</font>&nbsp;"
					+ "<font color='#FFFFFF'>" + member.getStarname() + "</font>");
			GiftBean giftBean = new GiftBean(member.getHeadface(), nameDes, giftDes,
					mGiftHeadfaceMap.get(id), comboCount, 2);
			AppContext.getInstance().gifts.addLast(giftBean);
			notifyAnim();
		} else {
			// Ids 15 and 16 are ranking announcements: the text shows the new rank from
			// getPaiming, and the combo count is fixed at 0.
			switch (id) {
				case 15 : // 排位
					final Spanned giftDes = Html
							.fromHtml("<font color='#fd5600'>晋升</font>&nbsp;<font color='#FFFFFF'>至</font>&nbsp;"
									+ "<font color='#fd5600'>第" + member.getPaiming()
									+ "名</font>");
					GiftBean giftBeanPlay = new GiftBean(member.getHeadface(), nameDes,
							giftDes, mGiftHeadfaceMap.get(id), 0, 3);
					AppContext.getInstance().gifts.addLast(giftBeanPlay);
					notifyAnim();
					break;
				case 16 : // 冲榜
					final Spanned giftDesRob = Html
							.fromHtml("<font color='#fd5600'>晋升</font>&nbsp;<font color='#FFFFFF'>至</font>&nbsp;"
									+ "<font color='#fd5600'>第" + member.getPaiming()
									+ "名</font>");
					GiftBean giftBeanRob = new GiftBean(member.getHeadface(), nameDes,
							giftDesRob, mGiftHeadfaceMap.get(id), 0, 4);
					AppContext.getInstance().gifts.addLast(giftBeanRob);
					notifyAnim();
					break;
				default : // 普通礼物
					int comboCount = member.getCombo();
					final Spanned giftDescSendGift;
					// Without a star name the text reads as a plain gift; with one, the star's
					// name sits between the verb and the gift name.
					if (TextUtils.isEmpty(member.getStarname()))
						giftDescSendGift = Html
								.fromHtml("<font color='#fd5600'>赠送了</font>&nbsp;&nbsp;&nbsp;<font color='#fd5600'>"
										+ mGiftNameMap.get(id) + "</font>");
					else
						giftDescSendGift = Html
								.fromHtml("<font color='#fd5600'>赠送</font>&nbsp;<font color='#FFFFFF'>"
										+ member.getStarname()
										+ " </font>"
										+ "&nbsp;<font color='#fd5600'>"
										+ mGiftNameMap.get(id) + "</font>");
					GiftBean giftBeanSendGift = new GiftBean(member.getHeadface(), nameDes,
							giftDescSendGift, mGiftHeadfaceMap.get(id), comboCount, 1);
					AppContext.getInstance().gifts.addLast(giftBeanSendGift);
					notifyAnim();
					break;
			}
		}
	}

	/**
	 * The execute message goes after 10 ms to whichever fragment matches the current orientation;
	 * once the handler is gone, nothing is sent.
	 */
	private void notifyAnim() {
		if (mHandler == null) {
			Logger.e("notifyAnim mHandler = null return");
			return;
		}
		if (isZoomOut)
			mHandler.sendEmptyMessageDelayed(SHOW_FULL_FRAGMENT, 10);
		else
			mHandler.sendEmptyMessageDelayed(SHOW_HALF_FRAGMENT, 10);
	}

	/** 显示隐藏动作前time */
	private int mVisibleTime;

	/** 插入弹幕 */
	private void addDanmaku(String content) {
		// The item scrolls right to left and is dropped quietly if the factory returns null or the
		// view is gone.
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku != null && mDanmakuView != null) {
			// A paused danmaku view is resumed first, so the new item actually scrolls.
			if (mDanmakuView.isPaused()) mDanmakuView.resume();
			Random random = new Random();
			// nextInt(256) gives 0 to 255 for each channel, so every danmaku gets a random opaque
			// color.
			int red = random.nextInt(255 - 0 + 1);
			int green = random.nextInt(255 - 0 + 1);
			int blue = random.nextInt(255 - 0 + 1);
			danmaku.textColor = Color.rgb(red, green, blue);
			danmaku.text = new SpannableString(content);
			danmaku.padding = 5;
			danmaku.priority = 1;
			danmaku.isLive = true;
			// The item is timed 1200 ms after the view's current time, so it enters shortly after
			// arriving.
			danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
			// The size scales with display density; for example, density 3.0 gives 20 × 2.4 = 48.
			danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
			danmaku.textShadowColor = Color.GRAY;
			danmaku.borderColor = 0;
			mDanmakuView.addDanmaku(danmaku);
		}
	}

	/** 播放下一条全屏管理员发言 */
	private void playNext() {
		// While a marquee is running, its onEnd call will bring this back, so returning here never
		// loses a queued line.
		if (isPlay) return;
		// With an empty queue the strip for the current orientation is hidden: INVISIBLE in full
		// screen and GONE in half screen.
		if (adminWordList.isEmpty()) {
			if (isZoomOut)
				rlFullWord.setVisibility(View.INVISIBLE);
			else
				rlHalfWord.setVisibility(View.GONE);
		} else {
			// The word and its admin name are removed together, keeping the two queues in step,
			// and are shown in the strip for the current orientation.
			String word = adminWordList.removeFirst();
			if (isZoomOut) {
				tvFullAdmin.setText(adminList.removeFirst());
				mTvFullWord.setText(word);
			} else {
				tvHalfAdmin.setText(adminList.removeFirst());
				mTvHalfWord.setText(word);
			}
		}
	}

	/** 解析结果 */
	private void parseResult(String result) {
		// A message that fails to parse is dropped; a parsed one is forwarded with its type as the
		// handler code.
		LiveRoomData mData = GsonUtils.jsonToBean(result, LiveRoomData.class);
		if (mData != null) {
			Message msg = new Message();
			msg.what = mData.getType();
			msg.obj = mData;
			if (mHandler != null) mHandler.sendMessage(msg);
		}
	}

	/** 定时刷新状态线程 */
	private GetStateRunnable stateRunnable;

	/** 获取指定礼物ID在数据的位置 */
	private int getIndex(List<JsonLiveGift> data, int giftid) {
		// A linear search that returns the index of the first gift with a matching id, or -1 for a
		// null list or no match.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				JsonLiveGift gift = data.get(i);
				if (gift.getId() == giftid) { return i; }
			}
		}
		return -1;
	}

	/** 按礼物ID取礼物，没有时返回空礼物 */
	public JsonLiveGift getGiftById(int giftid) {
		// The hua list is searched before li. When nothing matches, or before the list has loaded,
		// a new empty JsonLiveGift is returned rather than null.
		if (mGiftData != null) {
			int position = getIndex(mGiftData.getHua(), giftid);
			if (position > -1) return mGiftData.getHua().get(position);
			position = getIndex(mGiftData.getLi(), giftid);
			if (position > -1) return mGiftData.getLi().get(position);
		}
		return new JsonLiveGift();
	}

	/** 更新剩余礼物数量 */
	private void setRemainNumById(int gift_id, long shengyu_num) {
		// The count is stored as a string on the cached gift. The event carries the list position,
		// the list type (1 for hua, 2 for li), the count and the id, and is posted only when the
		// gift was found.
		if (mGiftData != null) {
			int type = 0;
			List<JsonLiveGift> huas = mGiftData.getHua();
			int position = getIndex(huas, gift_id);
			if (position > -1) {
				type = 1;
				JsonLiveGift gift = huas.get(position);
				gift.setRemainnum(String.valueOf(shengyu_num));
			} else {
				List<JsonLiveGift> lis = mGiftData.getLi();
				position = getIndex(lis, gift_id);
				if (position > -1) {
					type = 2;
					JsonLiveGift gift = lis.get(position);
					gift.setRemainnum(String.valueOf(shengyu_num));
				}
			}
			if (position > -1)
				EventBus.getDefault().post(
						new IFEvent.LiveGiftEvent(position, type, shengyu_num, gift_id));
		}
	}

	/**
	 * Set once either the online data or a TYPE_KICK_ANIM message has arrived; hideTitleAndAction
	 * shows the counter in playback only when this is true.
	 */
	private boolean hasOnline;

	/** 显示在线人数view */
	private void showOnline() {
		// Shows the counter only if it is currently GONE. In playback it stays hidden while the
		// title bar is up, since the seek bar takes that place.
		hasOnline = true;
		if (rlOnline.getVisibility() == View.GONE) {
			if (isPlayback) {
				if (!isVisible) rlOnline.setVisibility(View.VISIBLE);
			} else
				rlOnline.setVisibility(View.VISIBLE);
		}
	}

	/** 标题栏自动隐藏计时 */
	private Runnable mVisibleRunnable = new Runnable() {
		// Ticks once per second for as long as the handler exists. After four ticks with the bar
		// visible it hides it; show and hide reset the count to 0.
		@Override
		public void run() {
			mVisibleTime++;
			if (mVisibleTime >= 4 && isVisible) hideTitleAndAction();
			if (mHandler != null)
				mHandler.postDelayed(mVisibleRunnable, 1000);
		}
	};

	/** LOGO轮播 */
	private Runnable mLogoRunnable = new Runnable() {
		// The logo is redisplayed every ROTAT_TIME. With several logos, a logo whose dur is 2
		// stays for ticks with cDuration 1, 2 and 3, that is 30 s, before the index moves on and
		// wraps to 0 after the last. A single logo never rotates.
		@Override
		public void run() {
			if (logos != null && !logos.isEmpty()) {
				int size = logos.size();
				JsonNewsCommon.Logo logo = logos.get(cIndex);
				if (size > 1) {
					// cDuration is compared before it is incremented, so a logo stays for dur + 1
					// ticks.
					if (cDuration > logo.dur) {
						if (cIndex >= size - 1) cIndex = 0;
						else
							cIndex++;
						logo = logos.get(cIndex);
						cDuration = 1;
					} else
						cDuration++;
				}
				// When logos is empty, the chain stops, because nothing is re-posted.
				imageLoader.displayImage(logo.logo, ivLogo);
				if (mHandler != null)
					mHandler.postDelayed(mLogoRunnable, ROTAT_TIME);
			}
		}
	};

	/**
	 * isFirst gates the single start of envelope polling. isHbRequestFail is true until a
	 * getLiveHb reply arrives. isHbShowed records that an envelope is waiting to be claimed.
	 */
	private boolean isFirst = true, isHbRequestFail = true, isHbShowed = false;

	/** 每间隔时间请求 */
	private Runnable hbRunnable = new Runnable() {

		@Override
		public void run() {
			// 后台请求失败则再由此处请求后台
			isHbRequestFail = true;
			getLiveHb();
			// The reply to getLiveHb arrives later through its callback, so the flag set just
			// above is still true here. A two-minute retry is therefore always queued. A reply
			// with an envelope removes that retry and schedules the next poll from hb_next_time
			// instead.
			if (isHbRequestFail && mHandler != null)
				mHandler.postDelayed(hbRunnable, INTEVAL_HB);
		}
	};
	/**
	 * 1000 × 60 × 2 = 120000 ms.
	 */
	private static final int INTEVAL_HB = 1000 * 60 * 2;
	/**
	 * Built in initView around rlHb and released in onDestroy.
	 */
	private RedEnvelopeAnim redEnvelopeAnim;
	/**
	 * Holds whichever hint or report dialog is open; several onClick branches dismiss it without a
	 * null check.
	 */
	private Dialog mDialog;
	private Dialog mBroaderDialog;

	/** 填充数据 */
	private void fillData() {
		// The status is requested first, and the rest of the room is set up while the reply is in
		// flight.
		getStatus();
		isShield = mBean.getMember_shield();
		shiled_msg = mBean.member_shield_msg;
		int status = mBean.getStatus();
		Logger.i("status = " + status);
		// A room already marked status 3 is treated as playback before the status reply arrives.
		if (status == 3)
			isPlayback = true;
		// The socket uses the host and port from the room data. Messages it delivers reach
		// onEventAsync.
		initSocket(liveid, mBean.ip, mBean.getPort());
		if (mFansRankFragment != null)
			mFansRankFragment.setData(mBean);

		// The defaults share the room link with the title as both headline and text; broadcaster
		// types 11 and 12 replace all three.
		shareUrl = mBean.linkurl;
		shareTitle = mBean.title;
		shareContent = shareTitle;
		BroaderInfo mBroader = mBean.bz_info;
		// With no broadcaster data, the header stays hidden and broaderUniqueId stays unset, so
		// the rl_broader tap does nothing.
		if (mBroader != null) {
			bzHeadface = mBroader.headface;
			dyNum = mBroader.getDy_num(); // 订阅数
			isDingYue = mBroader.getIs_dy(); // 是否订阅主播
			broaderUniqueId = mBroader.unique_id;// 主播用户ID
			broaderMemberId = mBroader.memberid;
			try {
				imageLoader.displayImage(bzHeadface, ivBroaderHeadface,
						DisplayOptionsUtil.getHeadfaceOptions());
			} catch (Exception e) {
			}
			tvBroaderName.setText(mBroader.nick);
			rlBroader.setVisibility(View.VISIBLE);
			int identity = mBroader.getUseridentity();
			int type = mBroader.getType();
			int isvip = mBean.getIsvip();
			mInfo.setVip(String.valueOf(isvip));
			// Types 11 and 12 get their own badge and share text. Any other type shows the VIP
			// mark if set, and otherwise an identity badge for identity 1 or 2.
			switch (type) {
				case 11 :
					ivIdentify.setImageResource(R.drawable.ic_net_vip);
					ivIdentify.setVisibility(View.VISIBLE);
					shareTitle = mBroader.nick + "正在直播，快来一起看哦";
					shareUrl = "http://share.host.example/wx_share_" + broaderMemberId
							+ ".html";
					shareContent = "“音”为有我，“剧”大不同，" + mBroader.nick
							+ "正在直播，快来一起看哦~";
					break;
				case 12 :
					shareTitle = mBroader.nick + "正在直播，快来一起看哦";
					shareUrl = "http://share.host.example/wx_share_" + broaderMemberId
							+ ".html";
					shareContent = "“音“为有我，“剧”大不同，" + mBroader.nick
							+ "正在直播，快来一起看哦~";
					ivIdentify.setImageResource(R.drawable.ic_net_teacher);
					ivIdentify.setVisibility(View.VISIBLE);
					break;
				default :
					ivIdentify.setVisibility(View.GONE);
					if (mBroader.getIsvip() == 1) {
						ivVip.setImageResource(R.drawable.ic_vip_small);
						ivVip.setVisibility(View.VISIBLE);
					} else {
						ivVip.setVisibility(View.GONE);
						// 用户身份
						switch (identity) {
							case 1 : // 蓝V
								ivIdentify.setImageResource(R.drawable.ic_v_blue);
								ivIdentify.setVisibility(View.VISIBLE);
								break;
							case 2 : // 橙V
								ivIdentify.setImageResource(R.drawable.ic_v_orange);
								ivIdentify.setVisibility(View.VISIBLE);
								break;
							default : // 普通用户
								break;
						}
					}
					break;
			}
		}
		// The buttons shown depend on level: level 0 gets gift and recharge, and any other level
		// gets only quick comment.
		level = mBean.getLevel();
		if (level == 0) {
			btnQuickComment.setVisibility(View.GONE);
		} else {
			btnRecharge.setVisibility(View.GONE);
			btnQuickComment.setVisibility(View.VISIBLE);
			btnGift.setVisibility(View.GONE);
		}
		tvTitle.setText(mBean.title);

		isGuanZhu = mBean.getIs_gz();
		if (isGuanZhu == 1) {
			tvFollow.setBackgroundColor(0xffffffff);
			tvFollow.setText("已关注");
			tvFollow.setTextColor(0xff888888);
		}
		// Logos rotate only for a live room. Any earlier chain is removed first, so refilling
		// after login does not start a second one.
		if (status == 2) {
			logos = mBean.logo;
			removeCallBack(mLogoRunnable);
			if (mHandler != null) mHandler.post(mLogoRunnable); // 开启logo动画
		}
		// A room without gifts also hides the rank tab button and the charm label.
		if (mBean.getIsgift() == 0) { // 0无礼物数据，
			btnGift.setVisibility(View.GONE);// 明星魅力和榜单前台隐藏
			radioButtons[1].setVisibility(View.GONE);
			tvCharm.setVisibility(View.GONE);
		}
		// The broadcaster's headface serves as both the background and the avatar of the loading
		// view.
		mLoading.setBgUrl(bzHeadface, true).setHeadfaceUrl(bzHeadface);
		// Starts the once-per-second auto-hide counter for the title bar.
		if (mHandler != null) mHandler.post(mVisibleRunnable);
		// 弹幕配置
		mContext = DanmakuContext.create();
		// The danmaku context must exist before initDanmu prepares the view with it.
		mContext.setDanmakuStyle(1, 1.0f).setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(1.2f).setCacheStuffer(new SpannedCacheStuffer(), null); // 缓存
		initDanmu();
		// Status polling begins only after the room data is known, because the receiver needs
		// mBean for its online query.
		excuteGetStateRunnable();
	}

	/**
	 * Handles the refresh broadcast. With "isrefresh" set to true, it only reloads the rank lists.
	 * Otherwise it is the 10-second tick from GetStateRunnable: it checks for a stalled live
	 * stream, re-polls the status and the online data, and reloads the ranks on every second tick.
	 */
	class OnAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH")) {
				boolean isrefresh = intent.getBooleanExtra("isrefresh", false);
				if (isrefresh) {
					if (mFansRankFragment != null)
						mFansRankFragment.getRank(); // 获取数据
					if (mStarRankFragment != null)
						mStarRankFragment.getRank();
				} else {
					Logger.i("VideoStatus = " + mVideoStatus + " , isPlayback  = "
							+ isPlayback + " , isVideo = " + isVideo);
					// The stall check applies only while a live, non-playback video is loaded.
					if (mVideoStatus == 1 && !isPlayback && isVideo) {
						long curPosition = mVideoView.getCurrentPosition();
						Logger.i("video curPosition = " + curPosition + " , lastPosition = "
								+ lastPosition);
						// When the position has not moved since the last tick, for example 5000 ms
						// twice in a row, liveUrl is cleared. The getStatus call just below then
						// sees a different URL and calls initVideo again, reconnecting the stream.
						if (curPosition <= lastPosition) {
							if (seekBarController != null)
								seekBarController.hide();
							liveUrl = "";
							Logger.w("重置liveUrl");
						}
						// The position is stored for comparison on the next tick.
						lastPosition = mVideoView.getCurrentPosition();
					}
					getStatus();

					getOnlineData();
					repeatCount++;
					// Every second tick in portrait, that is every 20 s, the rank lists reload and
					// the counter starts over.
					if (!isZoomOut && repeatCount > 0 && repeatCount % 2 == 0) { // 每两次刷新一次榜单
						repeatCount = 0;
						if (mFansRankFragment != null)
							mFansRankFragment.getRank(); // 获取数据
						if (mStarRankFragment != null)
							mStarRankFragment.getRank();
					}
				}
			}
		}
	}

	/** 获取主播魅力值以及在线人数 */
	private void getOnlineData() {
		// Does nothing until the room data has loaded. Charm and viewer count are updated only
		// when positive, but the counter view is marked available for any reply with data.
		if (mBean != null) {
			String url = "http://stats.host.example/live/getLiveAnalytics?" + "live_id="
					+ liveid + "&memberid=" + mInfo.getId();
			ApiClient.getClientInstance().get(url, null,
					new BaseHttpResponseHandler(this, url) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							Logger.w("onLineResult responseString  = " + responseString);
							OnLineResult mResult = GsonUtils.jsonToBean(responseString,
									OnLineResult.class);
							if (mResult != null && mResult.result == 1) {
								OnLineResult.OnLineData onLineData = mResult.data;
								if (onLineData != null) {
									long charm = onLineData.getCharm();
									long onlineNum = onLineData.getOnlineNum();
									Logger.w("onLineResult , charm = " + charm
											+ " , onlineNum = " + onlineNum);
									if (charm > 0)
										tvCharm.setText(Html
												.fromHtml("明星魅力："
														+ "<font color='#41D2BB'>"
														+ CommonUtil
																.setQWText(getCharm(charm))
														+ "</font>"));
									if (onlineNum > 0)
										tvOnline.setText("观看人数："
												+ CommonUtil.setWText(onlineNum));
									showOnline();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseBody,
								Throwable throwable) {
							super.onFailure(statusCode, headers, responseBody, throwable);
						}
					});
		}
	}

	private Intent getstateIntent;

	private String quickComment;

	private ImageLoader imageLoader;

	/**
	 * Each run sends the refresh broadcast and re-posts itself 10 s later. The receiver does the
	 * actual work, and onDestroy ends the chain.
	 */
	private class GetStateRunnable implements Runnable {

		@Override
		public void run() {
			sendBroadcast(getstateIntent);
			if (mHandler != null) mHandler.postDelayed(this, 1000 * 10);
		}
	}

	/**
	 * Decides what the player area shows. An empty video URL stops the video and shows either the
	 * cover image or the status text. A non-empty URL hides the cover, and restarts the player
	 * only when the URL differs from the one already loaded.
	 */
	private void setImageOrVideo(String image, String videourl, String statusName) {
		Logger.i("setImageOrVideo , image = " + image + " , videourl = " + videourl
				+ " , statusName = " + statusName + " , liveUrl = " + liveUrl);
		if (TextUtils.isEmpty(videourl)) {
			liveUrl = "";
			isVideo = false;
			mVideoStatus = 0;
			mVideoView.pause();
			mVideoView.setVisibility(View.GONE);
			// With neither image nor URL, the loading view shows only the status text with its
			// background, and isLoading is cleared, so a later setLoadingVisible shows again.
			if (TextUtils.isEmpty(image)) {
				imageUrl = "";
				isLoading = false;
				mLoading.setText(statusName).showBgView().show(false);
			} else {
				setLoadingGone();
				// The cover is loaded again only when its URL has changed, so the repeated ticks
				// do not reload the same image.
				if (!TextUtils.equals(image, imageUrl)) {
					try {
						imageUrl = image;
						imageLoader.displayImage(image, ivBg,
								DisplayOptionsUtil.getDefaultOptions());
						ivBg.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			imageUrl = "";
			mVideoStatus = 1;
			ivBg.setVisibility(View.GONE);
			// Repeated status ticks with the same URL leave the running player alone; only a new
			// or cleared liveUrl triggers initVideo.
			if (TextUtils.isEmpty(liveUrl) || !TextUtils.equals(videourl, liveUrl)) {
				Logger.i("video======!TextUtils.equals---video");
				liveUrl = videourl;
				isVideo = true;
				mVideoView.setVisibility(View.VISIBLE);
				initVideo();
			}
		}
	}

	private void initVideo() {
		Logger.i("video======initVideo");
		// The seek bar is created once, only for playback, and stays for the life of the activity.
		if (isPlayback && seekBarController == null) {
			Logger.i("video======Show SeekBar");
			seekBarController = new PhoneSeekBarController(this, rlLive, false, null);
			seekBarController.setOnDropAble(true);
			seekBarController.show();
		}
		// Clearing the last position keeps the first stall check after a restart from comparing
		// against the old stream.
		lastPosition = -1;
		setLoadingVisible(true);
		mVideoView.setVideoPath(liveUrl.trim(), "", false);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	/**
	 * True while the loading overlay is showing; setLoadingVisible does nothing while it is set.
	 */
	private boolean isLoading = false;

	private void setLoadingGone() {
		isLoading = false;
		Logger.i("video======setLoadingGone");
		mLoading.hide();
	}

	/**
	 * isShowbg chooses whether the background shows; the initial load uses it, while buffering in
	 * onInfo shows the overlay without it.
	 */
	private void setLoadingVisible(boolean isShowbg) {
		if (!isLoading) {
			isLoading = true;
			if (isShowbg)
				mLoading.setText("加载中, 请稍候").showBgView().show(true);
			else
				mLoading.setText("加载中, 请稍候").hideBg().show(true);
		}
		Logger.i("video======setLoadingVisible");
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		Logger.i("video======onPrepared");
		if (seekBarController != null)
			seekBarController.setMediaPlayer(mVideoView);
		// A freshly prepared stream starts the stall check over.
		lastPosition = -1;
		// A room blocked by showExitDialog stops any stream that finishes preparing afterwards.
		if (isShielding)
			// 直播已被屏蔽,停止播放
			mp.stop();
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Logger.i("onInfo what = " + what);
		boolean isDropAble = true;
		// Buffering pauses the player and stops the user from seeking. When buffering ends,
		// playback resumes and seeking is allowed again. The first rendered frame hides the
		// overlay.
		if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {// 开始缓存时
			setLoadingVisible(false);// 显示加载中
			if (mVideoView.isPlaying()) mVideoView.pause();
			isDropAble = false;
		} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {// 缓存结束
			setLoadingGone();
			mVideoView.start();
			isDropAble = true;
		} else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 视频开始播放
			setLoadingGone();
			isDropAble = true;
		}
		// The seek bar gets the current seek permission and player on every info event.
		if (seekBarController != null) {
			seekBarController.setOnDropAble(isDropAble);
			seekBarController.setMediaPlayer(mVideoView);
		}
		// Every info event is reported as handled.
		return true;
	}

	/**
	 * On error only the seek bar is hidden; the player is left as it is until the next status
	 * tick.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		Logger.i("video======onError" + what);
		if (seekBarController != null) seekBarController.hide();
		return true;
	}

	/** 订阅/取消订阅 */
	private void subcrip() {
		showLoadingDialog(0);
		RequestParams params = ApiClient.setSecDataToParams();
		// The request type is 1 to subscribe when not yet subscribed, and 2 to unsubscribe.
		int type = 2;
		if (isDingYue == 0) type = 1;
		params.put("type", type);
		params.put("bzmid", broaderUniqueId);
		String url = "http://stream.host.example/live-api_3_2_4-subscibe";
		ApiClient.getClientInstance().post(url, params,
				new BaseHttpResponseHandler(this, url, params) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						dismissLoadingDialog();
						BaseBean baseBean = GsonUtils.jsonToBean(responseString,
								BaseBean.class);
						if (baseBean != null) {
							if (baseBean.result == 1) {
								// On success, the state flips, the subscriber count moves by one
								// in the same direction, and the subscribe icon hides while
								// subscribed.
								if (isDingYue == 0) {
									isDingYue = 1;
									dyNum++;
									ivSubcrip.setVisibility(View.GONE);
								} else {
									isDingYue = 0;
									dyNum--;
									ivSubcrip.setVisibility(View.VISIBLE);
								}
							}
							showToast(baseBean.errmsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		Logger.i("video======onCompletion");
		if (seekBarController != null) seekBarController.onCompletion(mVideoView);
		// Completion marks the video as not playing, which turns off the stall check.
		mVideoStatus = 0;
		setLoadingGone();
	}

	/**
	 * 举报
	 * 
	 * @param type
	 */
	private void liveReport(final String type, final String liveid, final Context context) {
		// On result 1 the live id is stored through InfoConfig, so isHasReported blocks a second
		// report. The server message is shown either way.
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("type", type);
		params.put("liveid", liveid);
		params.put("contentid", liveid);
		String url = "http://account.host.example/topic-api_3_2_4-report";
		ApiClient.getClientInstance().post(url, params,
				new BaseHttpResponseHandler(context, url, params) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean baseBean = GsonUtils.jsonToBean(responseString,
								BaseBean.class);
						if (baseBean != null) {
							if (baseBean.result == 1)
								InfoConfig.putLiveReport(context, liveid);
							showToast(baseBean.errmsg);
						}
					}
				});
	}

	/** 直播是否已经被屏蔽 */
	private boolean isIllegalLive(JsonLiveBean bean) {
		// The room is blocked only when is_shield is exactly "1".
		return !TextUtils.isEmpty(bean.is_shield) && bean.is_shield.equals("1");
	}

	/** 直播已被屏蔽,提示退出 */
	private void showExitDialog(JsonLiveBean bean) {
		// isShielding makes onPrepared stop any stream prepared later. Storing the id as reported
		// also disables the report button for this room.
		isShielding = true;
		InfoConfig.putLiveReport(this, bean.liveid);
		mVideoView.stopPlayback();
		mDialog = DialogUtil.getInstance().showHintDialog(LiveRoomActivity.this, "提示",
				"直播已被屏蔽", "确定", LiveRoomActivity.this, false, false);
	}

	private boolean isHasReported(String liveId) {
		return InfoConfig.isReport(this, liveId);
	}

	/** 直播播放 */
	private void play() {
		// Reloads the last known URL. Nothing happens when liveUrl is empty, for example after a
		// status tick showed only text or an image.
		if (mVideoView != null && !TextUtils.isEmpty(liveUrl)) {
			mVideoView.setVideoPath(liveUrl, "", false);
			mVideoView.requestFocus();
			mVideoView.start();
			if (seekBarController != null)
				seekBarController.setMediaPlayer(mVideoView);
			Logger.w("VideoView.play()");
		}
	}

	/** 播放停止后再次播放 */
	private void rePlay() {
		// Runs only after onStop has set isPause. The loading overlay is shown for live streams
		// but not for playback.
		if (mVideoView != null && mVideoView != null && isPause) {
			Logger.w("rePlay");
			if (!isPlayback)
				setLoadingVisible(true);
			play();
			isPause = false;
		}
	}

	/**
	 * Every dialog built with this activity as its listener closes the room when confirmed.
	 */
	@Override
	public void onClickOk() {
		finish();
	}

	@Override
	public void onFailed() {
	}

}
