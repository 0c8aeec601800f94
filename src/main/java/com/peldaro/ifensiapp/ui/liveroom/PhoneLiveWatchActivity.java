/*
 * Runs a portrait live-room screen that loads a room's detail and gift list, connects the room
 * socket, and plays the stream while polling the server for status changes. Live detail comes back
 * through an HTTP callback; a non-empty stream id starts playback, and a repeating status poll
 * restarts it when the id changes. Playback runs in two stages: playRun, queued on the app task
 * queue, asks MilanixSDK for a URL and a status, then posts an ID_PLAY message whose result code
 * decides whether startRtmpPlay opens the IjkVideoView. mHandler carries every delayed task and
 * message, so nulling it in onDestroy turns later posts into no-ops. The status string, liveUrl,
 * mSuikanLiveid and mLiveStatus are shared by the poll, the player callbacks and the lifecycle
 * methods, and they decide live versus replay behaviour.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveDetail;
import com.peldaro.ifensiapp.bean.JsonLiveStatus;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.liveroom.controller.MediaController;
import com.peldaro.ifensiapp.ui.liveroom.controller.PhoneSeekBarController;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.LiveLoadingView;
import com.loopj.android.http.RequestParams;
import com.milanix.sdk.IjkVideoView;
import com.milanix.sdk.ReturnInfo;
import com.milanix.sdk.MilanixSDK;

import java.util.HashMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 竖屏观看直播
 */

public class PhoneLiveWatchActivity extends IfBaseSocketActivity implements MediaController.IOnSildingListener,
        MediaController.IOnControlViewClickListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,IMediaPlayer.OnVideoSizeChangedListener, MediaController.IOnSendCommentListener,
        MediaController.IOnReportListener, IOnClickOkListener,IMediaPlayer.OnCompletionListener{

    /**
     * Root layout looked up in initMediaController; MediaController and PhoneSeekBarController
     * both draw into it, and onDestroy releases it.
     */
    private RelativeLayout layout;
    private LiveLoadingView mLoadingView;
    private IjkVideoView mVideoView;
    private RelativeLayout rl_title;
    private TextView tvTitle;
    private MediaController controller;
    private int isHaveVideo = 0;
    private String headface, imageUrl;//头像，直播封面
    /**
     * Incremented only when sendComment reports success.
     */
    private int cCommentCount = 0;
    private int top = 0;
    /**
     * Mirrors the last onSild state; the back key leaves the room when this is true and otherwise
     * just shows the control view.
     */
    private boolean controllerViewShow = false;
    private String liveid;
    /**
     * Set at the start of clear() so that a later onSild(false) does not bring back the title bar
     * or seek bar while the activity finishes.
     */
    private boolean isClear = false;
    /**
     * Set by report() when the reported id matches this room; from then on onInfo and onPrepared
     * stop the player.
     */
    private boolean isShielding = false;

    private GestureDetector mGestureDetector;
    private int height = 0;
    private int temp = 0;
    /**
     * True between onStop and the next onResume; it stops the video from being stopped twice and
     * tells onResume that it must restart it.
     */
    private boolean isPause = false;
    /**
     * Values from the latest successful getqueue response, read when the handler processes
     * SHOW_PARTICLE.
     */
    private String hbid, hbicon;

    /**
     * Wall-clock time in milliseconds when buffering last started; 0 means no buffering episode is
     * waiting to be checked.
     */
    private long mBufferStartTick = 0;
    /**
     * Set to 0 when buffering starts, so 0 together with a non-zero start tick means buffering is
     * still in progress.
     */
    private long mBufferEndTick = 0;
    /**
     * Falls back to 3 when the intent has no live_from extra; passed on to setPingBackBrowse.
     */
    private int from;//直播房间来源
    private PhoneSeekBarController seekBarController;
    /**
     * Room detail from the last successful live-info response; report() and reportLiveState read
     * it.
     */
    private JsonLiveBean mBean;
    /**
     * Stream id passed to MilanixSDK.PlayerStart/PlayerStop and to setVideoPath; taken from the
     * detail's suicamid and replaced when a status poll returns a different id.
     */
    private String mSuikanLiveid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 软键盘弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_phone_live_watch);
        // Registered here and unregistered first thing in onDestroy; LivePauseEvent is delivered
        // on the main thread.
        EventBus.getDefault().register(this);

    }

    /**
     * Must run after getIntentData so setLiveId receives the room id. It also sets layout, which
     * initSeekBarController needs. The GestureDetector uses the controller as its listener, so
     * onTouchEvent hands gestures to the controller.
     */
    private void initMediaController() {
        layout = (RelativeLayout) findViewById(R.id.phone_live_watch_rl);
        controller = new MediaController(this, layout);
        mGestureDetector = new GestureDetector(controller);
        controller.setLiveId(liveid);
    }

    private void initSeekBarController() {
        // Built display-only and not draggable; onPrepared and onInfo turn dragging on once the
        // player is ready.
        seekBarController = new PhoneSeekBarController(this, layout, false, null); // 不可控的，只显示
        seekBarController.show();
        seekBarController.setOnDropAble(false); // 不需要拖动
        if (null != controller) {
            // The controller holds the seek bar so it can show and hide it with its own panels.
            controller.setPhoneSeekBarController(seekBarController);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // May be null when the extra is missing; every URL below concatenates it unchanged.
        liveid = intent.getStringExtra("liveid");
        from = intent.getIntExtra("live_from", 3);
        // Reports the browse together with the room source and id.
        setPingBackBrowse(117, from, liveid);
    }

    @Override
    public void initView() {
        // The order matters: the id must exist before the controller, the controller creates
        // layout before the seek bar attaches, and findViewId must run before onSild touches
        // rl_title.
        getIntentData();
        initMediaController();
        findViewId();
        initSeekBarController();
        // Starts in the open state, which hides both the title bar and the seek bar that
        // initSeekBarController has just shown.
        onSild(true);
    }

    /**
     * 初始化View
     */
    private void findViewId() {
        mLoadingView = (LiveLoadingView) findViewById(R.id.rl_loading);
        mVideoView = (IjkVideoView) findViewById(R.id.phone_live_vv_phone_live);
        rl_title = (RelativeLayout) findViewById(R.id.phone_live_rl_title);
        tvTitle = (TextView) findViewById(R.id.phone_live_tv_title);

        rl_title.setBackgroundResource(R.drawable.bg_live_layer);
    }

    /**
     * 自定义Loading界面
     */
    private void setReloadVisible(String hintText, boolean isShowLoadAnim, boolean isShowBg) {
        // Marks the overlay visible so showLoadingRotate may show the spinner; isShowBg chooses
        // between showing and hiding the cover image.
        isLoadingVisible = true;
        if (isShowBg) {
            mLoadingView.setText(hintText).showBgView().show(isShowLoadAnim);
        } else {
            mLoadingView.setText(hintText).hideBg().show(isShowLoadAnim);
        }
    }

    /**
     * 获取直播数据：直播详情、礼物等
     */
    @Override
    public void getData() {
        setReloadVisible("加载中,请稍候", true, true);
        // The detail and gift requests go out together, and their responses are handled
        // independently.
        getLiveInfo();
        getLiveGift();
    }

    /**
     * 获取直播呼吸数据
     */
    private boolean isHbRequestFail = true; // 请求是否失败，失败则2分钟后重试
    /**
     * 2 × 60 × 1000 = 120000 ms between retries when no success has cleared the flag.
     */
    private final static int INTEVAL_HB = 2 * 60 * 1000; // 2分钟

    /**
     * Posts live_id with parameters built by ApiClient.getRsaParams. On success it cancels any
     * pending hbRunnable, stores the id and icon, triggers the particle effect, and schedules the
     * next run after hb_next_time seconds. With err other than 0, or with no data, no next run is
     * scheduled, so the polling stops.
     */
    private void getLiveHb() {
        HashMap map = ApiClient.getNewParamsMap();
        map.put("live_id", liveid);
        RequestParams params = ApiClient.getRsaParams(this, map);

        ApiClient
                .getClientInstance()
                .post("http://ad.app.example/hongbao/getqueue", params,
                        new BaseHttpResponseHandler(this, "http://ad.app.example/hongbao/getqueue", params) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                isHbRequestFail = false; // 请求成功才执行下一次请求
                                if (mHandler != null) {
                                    // Drops the 2-minute retry that hbRunnable may have posted, so
                                    // only the server-timed run below stays queued.
                                    mHandler.removeCallbacks(hbRunnable);
                                    mHandler.sendEmptyMessage(SHOW_MEDIA_CONTROLLER);
                                }
                                TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonHb>>() {
                                });
                                if (resultHb != null && resultHb.err == 0) {
                                    JsonHb jsonHb = resultHb.data;
                                    if (jsonHb != null) {
                                        hbid = jsonHb.getHb_id();
                                        hbicon = jsonHb.getHb_icon();
                                        if (mHandler != null) {
                                            mHandler.sendEmptyMessage(SHOW_PARTICLE);
                                        }
                                        // Converts seconds to milliseconds; for example,
                                        // hb_next_time 45 gives 45000 ms.
                                        long delaymills = jsonHb.getHb_next_time() * 1000L;
                                        // A negative value posts nothing, which ends the polling.
                                        if (delaymills >= 0 && null != mHandler) {
                                            mHandler.postDelayed(hbRunnable, delaymills);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                                // Leaves the retry that hbRunnable posted in the queue, so the
                                // request repeats after INTEVAL_HB.
                                isHbRequestFail = true; // 请求失败继续执行
                            }
                        });
    }

    /**
     * Sends one getqueue request. If no success has cleared the flag when the check below runs, a
     * retry is posted INTEVAL_HB later, and a successful response removes it again.
     */
    private Runnable hbRunnable = new Runnable() {
        @Override
        public void run() {
            isHbRequestFail = true; // 先标记为失败，请求成功后再清除
            getLiveHb();
            if (isHbRequestFail) { // 如果请求不成功，延时再次请求
                if (mHandler != null) {
                    mHandler.postDelayed(hbRunnable, INTEVAL_HB);
                }
            }
        }
    };

    /**
     * 初始化直播相关数据
     */
    public void getLiveInfo() {
        // The URL combines mInfo.getId() with liveid. On result 1 the response sets up the title,
        // cover, socket, controller data and playback, then restarts the status poll. Any other
        // result shows a dialog whose OK button leaves the room through onClickOk.
        ApiClient
                .getClientInstance()
                .get("http://zhibo.app.example/api_live_info_" + mInfo.getId() + "_" + liveid, null,
                        new BaseHttpResponseHandler(this, "http://zhibo.app.example/api_live_info_" + mInfo.getId() + "_" + liveid) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                JsonLiveDetail mResult = GsonUtils.jsonToBean(responseString, JsonLiveDetail.class);
                                if (mHandler != null) {
                                    // The control view is shown for every successful response,
                                    // whatever its result field says.
                                    mHandler.sendEmptyMessage(SHOW_MEDIA_CONTROLLER);
                                }
                                if (mResult != null) {
                                    if (mResult.result == 1) {
                                        mBean = mResult.data;
                                        if (null != mBean) {
                                            // Only shows a dialog; the rest of the setup below
                                            // still runs for an expired room.
                                            justifyExpire(); // 判断直播过期

                                            tvTitle.setText(mBean.title);
                                            // Any exception here, for example a null bz_info, is
                                            // swallowed so the socket and playback steps still
                                            // run; headface then keeps its earlier value.
                                            try {
                                                BroaderInfo mInfo = mBean.bz_info;
                                                headface = mInfo.headface;

                                                mLoadingView
                                                        .setHeadfaceUrl(headface)
                                                        .setBgUrl(headface, true);// 设置背景图片
                                            } catch (Exception e) {
                                            }
                                            Logger.i("LiveWatch liveid = " + liveid + " , ip = " + mBean.ip + " , port = " + mBean.getPort());
                                            // Opens the room socket with the host and port taken
                                            // from the detail.
                                            initSocket(liveid, mBean.ip, mBean.getPort());
                                            controller.setJsonLiveBean(mBean);
                                            mSuikanLiveid = mBean.suicamid;
                                            int status = mBean.getStatus(); // 直播状态
                                            // A stream id starts playback at once. Status 1
                                            // without an id shows the not-started text. Any other
                                            // case leaves the loading overlay up until the status
                                            // poll decides.
                                            if (!TextUtils.isEmpty(mSuikanLiveid)) {
                                                startPlay();
                                            } else if (status == 1) { // 直播编号为空
                                                setReloadVisible("直播未开始，敬请期待", false, true);
                                            }

                                            // When a poll runnable already exists, this clears
                                            // every pending handler task and message before a
                                            // fresh poller is created, so two polling loops never
                                            // run at once.
                                            removeCallBack();
                                            if (checkLiveStartRunnable == null) {
                                                checkLiveStartRunnable = new CheckLiveStartRunnable();
                                            }
                                            if (mHandler != null) {
                                                // Delay 0 makes the first status poll happen
                                                // immediately; the runnable then reposts itself
                                                // every CHECK_TIME.
                                                mHandler.postDelayed(checkLiveStartRunnable, 0);
                                            }
                                        }
                                    } else {
                                        String msg = "获取数据出错，请重新进入房间";
                                        if (!TextUtils.isEmpty(mResult.errmsg)) {
                                            msg = mResult.errmsg;
                                        }
                                        // This activity is the OK listener, so confirming the
                                        // dialog calls clear() and finishes the room.
                                        DialogUtil.getInstance().showHintDialog(PhoneLiveWatchActivity.this, "提示", msg, "确定", PhoneLiveWatchActivity.this, false, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseBody, throwable);
                                dismissLoadingDialog();
                                // The spinner is shown with the cover background, and the controls
                                // stay reachable so the user can still close the room.
                                setReloadVisible("网络异常", true, true);
                                controller.showControlView(false);
                            }
                        });
    }

    /**
     * 直播过期处理：假如过期
     */
    private void justifyExpire() {
        // Status -3 shows the expired-notice dialog; its OK button closes the room through
        // onClickOk.
        if (mBean.getStatus() == -3) {
            DialogUtil.getInstance().showHintDialog(this, "直播预告已失效", "开始时间24小时后直播仍未开始\n直播已失效！\n去看看其它直播吧", "确定", this, false, false);
        }
    }

    /**
     * 获取礼物列表
     */
    private void getLiveGift() {
        // Hands both the raw JSON and the parsed list to the controller, and only when result is
        // 1; failures are ignored.
        ApiClient
                .getClientInstance()
                .get("http://zhibo.app.example/live_new_goodslist_" + liveid + ".html", null,
                        new BaseHttpResponseHandler(this, "http://zhibo.app.example/live_new_goodslist_" + liveid + ".html") {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                JsonGift mGift = GsonUtils.jsonToBean(responseString, JsonGift.class);
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(SHOW_MEDIA_CONTROLLER);
                                }
                                if (mGift != null && mGift.result == 1) {
                                    controller.setJsonGift(responseString, mGift);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                            }
                        });
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Queues playRun on the shared task queue instead of calling the SDK here; the outcome
        // comes back as an ID_PLAY message. onDestroy clears this queue.
        Logger.i("startPlay suikamid ---- " + mSuikanLiveid);
        AppContext.getInstance().mTaskQueue.addTask(playRun);
    }

    @Override
    public void setListener() {
        // Needs controller, which initMediaController creates.
        controller.setOnControllerClickListener(this);
        controller.setOnSildingListener(this);
        controller.setOnSendCommentListener(this);
        controller.setOnReportListener(this);
    }

    @Override
    public void onClickOk() {
        // Each hint dialog in this activity passes this activity as its listener, so OK always
        // leaves the room.
        clear();
    }

    @Override
    public void onFailed() {
    }


    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.i("onCompletion");
        if (seekBarController != null) {
            seekBarController.onCompletion(mVideoView);
        }

        // 播放结束
        showLoadingBgByCustomVideo();

    }

    @Override

    public void onClick(View v) {

    }

    @Override
    public void onButtonClick(View view) {
        // Only the close icon is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_close:
                clear();
                break;
        }
    }

    /**
     * isClear is set before the controller call so that onSild(false) cannot restore the title or
     * seek bar during shutdown.
     */
    private void clear() {
        isClear = true;
        if (null != seekBarController) {
            seekBarController.removeCallBack();
        }
        controller.onSildingFinish();
        finish();
    }

    @Override
    public void onSild(boolean isOpen) {

        // true means the controller panel is open: the title and seek bar are hidden. false shows
        // them again unless the room is closing.
        controllerViewShow = isOpen;
        if (isOpen) {
            rl_title.setVisibility(View.INVISIBLE);
            if (null != seekBarController) {
                seekBarController.hide();
            }
        } else {
            if (!isClear) {
                rl_title.setVisibility(View.VISIBLE);
                // The seek bar comes back for replays (isLive false) and for status-3 custom
                // videos; live streams keep it hidden.
                if (null != seekBarController && !isLive()) { // 直播回放
                    Logger.i("直播回放，显示进度条");
                    seekBarController.show();
                }
                if (isCustomVideo() && null != seekBarController) { // 视频预告
                    Logger.i("预告视频，显示进度条");
                    seekBarController.show();
                }
            }
        }
    }

    /**
     * 显示Loading 背景
     */
    private void showLoadingBgByCustomVideo() {
        // The cover uses the host headface. The completion flag is set only when the view exists,
        // and it keeps setImageOrVideo from hiding this cover.
        if (mLoadingView != null) {// 显示Loadding
            mLoadingView
                    .setBgUrl(headface, true)
                    .showBgView()
                    .setText("播放结束").show(false);
            isPlayCustomVideoComplet = true; // 视频播放结束
        }
    }

    private boolean isCustomVideo() {
        // True only after a status poll has reported status 3 with a non-empty video URL; before
        // the first poll mJsonStatus is null and this returns false.
        if (null != mJsonStatus && mJsonStatus.getLivetatus() == 3 && !TextUtils.isEmpty(mJsonStatus.getVideourl())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean send(String content) {
        boolean result;
        // The toast and the return value both follow sendComment's result.
        if (sendComment(liveid, content)) {
            cCommentCount++;
            showToast(R.string.fans_send_success);
            result = true;
        } else {
            showToast("发送失败");
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that child views do not consume go to the gesture detector, and through it to
        // the controller.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        // The controller pauses before the base class does.
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A live stream is fully stopped because it cannot resume from a position; a replay is
        // only paused so it can continue.
        if (mVideoView != null && !isPause) { // 防止多次stopPlayback()， 先使用isPause标记一下

            if (isLive()) { // 如果是直播
                Logger.w("VideoView stopPlayback");
                mVideoView.stopPlayback();
            } else {
                Logger.w("VideoView pause");
                mVideoView.pause();
            }
            isPause = true;
        }
    }

    // 收到暂停事件，标记已跳转到其它界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.LivePauseEvent event) {
        // Tells the controller that the user moved to another screen.
        controller.isTurnToOther = true;
    }

    @Override
    protected void onResume() {
        // Runs only after onStop has stopped or paused the video. A live stream gets the loading
        // overlay back, and onInfo hides it once frames render or buffering ends.
        if (mVideoView != null && isPause) { // 切换到其它界面时，视频应该暂停，直接返回到此界面则不需要重新加载
            /**
             * 如果是直播需要显示加载中
             */
            if (isLive()) { // 如果是直播
                setReloadVisible("加载中,请稍候", true, true);
            }
            // Restarts only when both a URL and a stream id are known, and reattaches the seek bar
            // to the view.
            if (!TextUtils.isEmpty(liveUrl) && !TextUtils.isEmpty(mSuikanLiveid)) {

                mVideoView.start();
                if (null != seekBarController) {
                    seekBarController.setMediaPlayer(mVideoView);
                }
            }
            isPause = false;
        }
        controller.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppContext.getInstance().gifts.clear(); // 释放礼物控件

        mLoadingView.setText("");

        removeCallBack();
        Logger.i("VideoView stopPlayback");
        mVideoView.stopPlayback();
        // PlayerStop runs on a new thread, not on the main thread.
        new Thread(stopRun).start();
        releaseViewGroup(rl_title, layout); // 释放View
        releaseBackground(rl_title); // 释放背景
        // Every post in this class checks mHandler for null, so after this line late HTTP and SDK
        // callbacks post nothing.
        removeHandler();
        if (null != controller) {
            controller.removeHandler();
        }
        AppContext.getInstance().mTaskQueue.clearAllTask();
        super.onDestroy();
    }

    /**
     * 开始播放
     */
    private void startRtmpPlay() {

        Logger.i("startRtmpPlay----");

        mVideoView.stopPlayback();
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setOnCompletionListener(this);

        mVideoView.setVisibility(View.VISIBLE);

        // isLive() is passed along with the URL and stream id, so the status string from
        // PlayerStart or setImageOrVideo affects how the view opens the path.
        mVideoView.setVideoPath(liveUrl, mSuikanLiveid, isLive());
        mVideoView.requestFocus();

        mVideoView.start();
    }

    /**
     * 停止播放
     */
    private Runnable stopRun = new Runnable() {
        @Override
        public void run() {
            Logger.i("stopRun");
            MilanixSDK.getInstance().PlayerStop(mSuikanLiveid);
        }
    };

    /**
     * 循环获取最新的状态信息
     */
    private class CheckLiveStartRunnable implements Runnable {
        @Override
        public void run() {
            getStatus();
            if (mHandler != null) {
                mHandler.postDelayed(this, CHECK_TIME);
            }
        }
    }

    /**
     * 循环请求suikamid间隔时长
     */
    private static final long CHECK_TIME = 10 * 1000L;
    /**
     * 20000 ms of buffering, measured by checkVideoState, triggers a reconnect.
     */
    private static final long RECONNECTTHRESHOLD = 1000L * 20;


    /**
     * null means no poll loop is scheduled; removeCallBack resets it to null.
     */
    private CheckLiveStartRunnable checkLiveStartRunnable;

    /**
     * ID_PLAY carries a result code in the "ret" bundle entry; the other two codes carry no data.
     */
    private static final int ID_PLAY = 1;
    private static final int SHOW_MEDIA_CONTROLLER = 2;
    private static final int SHOW_PARTICLE = 3;
    /**
     * -1 means unknown. The poll stores the last handled status here so a repeated status 3 is
     * skipped; error paths reset it so the next poll is handled again.
     */
    private int mLiveStatus = -1; // 当前直播状态
    /**
     * Makes startHbRunnable post hbRunnable once per activity.
     */
    private boolean isFirst = true;
    /**
     * Created while the activity is constructed, so it runs on the main looper; the SDK and
     * task-queue results reach the UI through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData() returns an empty bundle when none is set, so the SHOW_* messages read 0
            // here and ignore it.
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_PLAY:
                    switch (ret) {
                        // Success: opens the view, then reports the end of the live session if
                        // this is a replay of a finished room.
                        case 0:
                            Logger.i("RET_SUCCESED ret = " + ret);
                            startRtmpPlay();
                            reportLiveState(mBean);
                            break;
                        case -3:
                            Logger.e("注册失败 ret = " + ret);
                            setReloadVisible("注册失败", false, true);
                            break;
                        case -201:
                            Logger.e("网络异常 ret = " + ret);
                            // Only the status is reset, so the next status poll can start playback
                            // again.
                            mLiveStatus = -1; // 初始化直播状态
                            break;
                        case -36:
                            Logger.e("视频资源无效 ret = " + ret);
                            // Shows the message and resets the status so a later poll can retry
                            // with a new stream id.
                            setReloadVisible("正在生成回播，敬请期待", false, true);
                            mLiveStatus = -1;
                            break;
                        default:
                            break;
                    }
                    break;
                case SHOW_MEDIA_CONTROLLER:
                    controller.showControlView(false);
                    break;
                case SHOW_PARTICLE:
                    controller.executeParticle(hbid, hbicon);
                    break;
            }

        }
    };

    private MilanixSDK.PlayerCallback mPlayerCb = new MilanixSDK.PlayerCallback() {

        // Only error -2 is handled. The UI change is posted through mHandler and happens only for
        // a live stream.
        @Override
        public void OnErrorInfo(int what) {
            switch (what) {
                case -2:
                    if (null != mHandler) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLive()) {
                                    setReloadVisible("直播已结束，敬请期待回播", false, true);
                                }
                            }
                        });

                    }
                    break;
            }

        }

    };

    /**
     * status and liveUrl are filled by playRun from ReturnInfo. status drives isLive(), and
     * setImageOrVideo may set it to "record" and replace liveUrl.
     */
    private String status, liveUrl;
    /**
     * Set when the end cover appears; cleared when a different custom video URL arrives.
     */
    private boolean isPlayCustomVideoComplet = false; // 是否播放完毕
    /**
     * Calls PlayerStart for the current stream id and stores the returned status and URL, then
     * hands ret to the handler as an ID_PLAY message. Nothing is posted once onDestroy has nulled
     * mHandler.
     */
    private Runnable playRun = new Runnable() {
        @Override
        public void run() {
            ReturnInfo info = new ReturnInfo();
            int ret = MilanixSDK.getInstance().PlayerStart(mSuikanLiveid, info, mPlayerCb);
            status = info.status;
            liveUrl = info.str;
            Logger.i("SuikanLiveid = " + mSuikanLiveid + " , liveUrl = " + liveUrl + " , ret = " + ret);

            Message msg = new Message();
            msg.what = ID_PLAY;
            Bundle bundle = new Bundle();
            bundle.putInt("ret", ret);
            msg.setData(bundle);
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Latest poll payload; isCustomVideo reads it.
     */
    private JsonLiveStatus.JsonStatus mJsonStatus;

    private void setLoadingGone() {
        // Clearing the flag stops showLoadingRotate from bringing the spinner back.
        isLoadingVisible = false;
        mLoadingView.hide();
    }

    /**
     * 显示加载旋转动画
     */
    public void showLoadingRotate() {
        // The spinner is shown only while the overlay itself is marked visible.
        if (isLoadingVisible) {
            mLoadingView.showView(R.id.rl_progress);
        }
    }

    /**
     * 隐藏加载旋转动画
     */
    public void hideLoadingRotate() {
        mLoadingView.hideView(R.id.rl_progress);
    }

    private boolean isLoadingVisible = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it leaves the room when the controller panel is open and
        // otherwise opens it. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controllerViewShow) {
                clear();
            } else {
                controller.showControlView(false);
            }
            return true;
        }

        return false;
    }




    private boolean isLive() { // 直播时，其他界面跳转到直播界面，status为空
        // An empty status, as before PlayerStart has returned, counts as live. Only "on" is live
        // once set; "record" and every other value count as replay.
        if (TextUtils.isEmpty(status) || status.equals("on")) {
            return true;
        } else if (status.equals("record")) {
            return false;
        }
        return false;
    }

    /**
     * Holds the dialog created by showExitDialog.
     */
    private Dialog showHintDialog;

    /**
     * 播放出错
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Resets the player and the known status, then shows the loading overlay so the next
        // status poll can restart playback. Returning true marks the error as handled.
        Logger.i("onError");
        mLiveStatus = -1; // 初始化直播状态
        setReloadVisible("加载中，请稍候", true, true);
        mp.reset();
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        boolean isDropAble = true;
        if (isShielding) {
            Logger.e("该视频已被屏蔽");
            mp.stop();
        }

        Logger.i("video======onInfo, what = " + what);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                mBufferStartTick = System.currentTimeMillis();
                mBufferEndTick = 0;
                setReloadVisible("加载中,请稍候", true, false);
                mp.pause();
                isDropAble = false;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                mBufferEndTick = System.currentTimeMillis();
                setLoadingGone();
                mp.start();
                isDropAble = true;
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // 播放开始
                setLoadingGone();
                isDropAble = true;
                break;
        }

        // 控制进度条可控性
        if (null != seekBarController) {
            seekBarController.setOnDropAble(isDropAble);
            seekBarController.setMediaPlayer(mVideoView);

        }
        return false;

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.i("video======onPrepared");
        // Binds the seek bar and enables dragging before the shield check can stop playback.
        setSeekBarPlayer(mp);
        if (null != seekBarController) {
            seekBarController.setOnDropAble(true);
        }

        if (isShielding) {
            mp.stop();
        }
    }

    /**
     * 设置进度条的播放器
     *
     * @param mp 播放器
     */
    private void setSeekBarPlayer(IMediaPlayer mp) {
        // Always binds the seek bar to mVideoView; mp is not read.
        if (null != seekBarController) {
            seekBarController.setMediaPlayer(mVideoView);
        }
    }

    @Override
    public void report(String liveid) {
        // Matches when the room's own liveid ends with the reported id. mBean must already have
        // been set by the detail response.
        if (mBean.liveid.endsWith(liveid)) {
            isShielding = true;

            if (null != mVideoView) {
                mVideoView.stopPlayback();
            }

            showExitDialog(mBean);

        }
    }

    /**
     * 如果是直播、预告结束之后上报
     */
    private void reportLiveState(JsonLiveBean mBean) {
        // Reports only when the detail status is 2 and the stream that PlayerStart opened is not
        // live, i.e. its status is non-empty and not "on".
        if (mBean == null) {
            Logger.e("JsonLiveBean is null return");
            return;
        }
        if (mBean.getStatus() == 2 && !isLive()) { // 直播状态为2，且当前不是直播流才上报
            uploadData(mBean.suicamid, mBean.liveid);
        }
    }

    /**
     * 上报视频结束
     */
    private void uploadData(String suikanid, String liveid) {

        // Sends the stream id and room id with parameters from setSecDataToParams; the result is
        // only logged.
        Logger.i("上报视频直播结束 uploadData = suicamid = " + suikanid + " , liveid = " + liveid);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("suicamid", suikanid);
        params.put("liveid", liveid);

        ApiClient
                .getClientInstance()
                .post("http://zhibo.app.example/live-anchor_3_2_4-live_end",
                        params,
                        new BaseHttpResponseHandler(this, "http://zhibo.app.example/live-anchor_3_2_4-live_end", params) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                Logger.i("直播结束 response = " + responseString);
                                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                                if (mResult != null && mResult.result == 1) {
                                    Logger.i("上报视频结束成功");
                                } else {
                                    Logger.e("上报视频结束失败");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseBody, throwable);
                                Logger.e("上报视频结束失败 onFailure");
                            }
                        });
    }

    /**
     * 弹出直播被举报提示
     */
    private void showExitDialog(JsonLiveBean bean) {
        Logger.w("当前视频已被举报 liveid = " + bean.liveid);
        // Stores the room id through InfoConfig.putLiveReport before showing the dialog, whose OK
        // button leaves the room.
        InfoConfig.putLiveReport(this, bean.liveid); // 直播间被屏蔽
        showHintDialog = DialogUtil.getInstance().showHintDialog(this, "提示", "直播已被屏蔽", "确定", this, false, false);

    }

    /**
     * 发送不加密的消息
     */
    @Override
    public void sendNoencrypt(String content) {
        // Passes the text unchanged to the base class's sendNoencryptMsg.
        sendNoencryptMsg(content);
    }

    /**
     * 清除检查suikamid请求
     */
    public void removeCallBack() {
        // The queue is cleared only when a poll runnable exists; then
        // removeCallbacksAndMessages(null) also drops hbRunnable and any queued ID_PLAY or SHOW_*
        // message. The runnable is always nulled so getLiveInfo builds a new one.
        if (null != mHandler) {
            Logger.i("removeCallbacks checkLiveStartRunnable");
            if (checkLiveStartRunnable != null) {
                mHandler.removeCallbacks(checkLiveStartRunnable);
                mHandler.removeCallbacks(hbRunnable);
                mHandler.removeCallbacksAndMessages(null);
            }
            checkLiveStartRunnable = null;
        }

    }

    /**
     * 关闭Handler
     */
    private void removeHandler() {
        // Nulling the field does not cancel queued work; onDestroy calls removeCallBack first for
        // that.
        if (null != mHandler) {
            Logger.i("removeHandler");
            mHandler = null;
        }
    }

    /**
     * 检查缓冲时长，超时则重连
     */
    private void checkVideoState() {
        // Case one, buffering has ended: the gap is measured once and the start tick reset, and a
        // gap of at least 20000 ms reconnects. Case two, still buffering: the start tick stays, so
        // each 10 s poll reconnects again while now − start exceeds 20000 ms. For example, a start
        // at 100000 checked at 125000 gives 25000 and reconnects.
        Logger.i("检查重连");

        if (mBufferStartTick > 0 && mBufferEndTick > mBufferStartTick) {
            long diff = mBufferEndTick - mBufferStartTick;
            mBufferStartTick = 0;

            Logger.i("Diff:" + diff);
            if (diff < RECONNECTTHRESHOLD) {
                Logger.i("stream OK");
            } else {
                Logger.i("stream ERROR, Need reconnect stream.");
                videoReconnect();
            }
        } else if (mBufferStartTick > 0 && mBufferEndTick == 0) {
            long diff = System.currentTimeMillis() - mBufferStartTick;

            Logger.i("diff:" + diff);
            if (diff > RECONNECTTHRESHOLD) {
                Logger.i("stream Error, Need reconnect stream.");
                videoReconnect();
            }
        }
    }

    /**
     * 直播状态监测后，重启连接
     */
    private void videoReconnect() {
        // Sends a fake ID_PLAY with ret 0, which reopens the view with the current liveUrl without
        // calling PlayerStart again; the handler does not read obj.
        Logger.i("videoReconnect");
        Message msg = new Message();
        msg.what = ID_PLAY;
        msg.obj = "on";
        Bundle bundle = new Bundle();
        bundle.putInt("ret", 0);
        msg.setData(bundle);
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Polled every CHECK_TIME. Status 1 or 3 shows a cover or plays a custom video, 2 drives the
     * live stream and the getqueue polling, and 9 shows the status name on the headface cover. Any
     * other status, or a failed or non-1 response, changes nothing.
     */
    protected void getStatus() {
        Logger.i("getStatus");
        ApiClient
                .getClientInstance()
                .get("http://zhibo.app.example/live_status_" + liveid + ".html",
                        null,
                        new BaseHttpResponseHandler(this, "http://zhibo.app.example/live_status_" + liveid + ".html") {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                super.onSuccess(statusCode, headers, responseString);
                                String videoUrl, statusName;
                                JsonLiveStatus mResult = GsonUtils.jsonToBean(responseString, JsonLiveStatus.class);
                                if (mResult != null) {
                                    if (mResult.result == 1) {
                                        mJsonStatus = mResult.data;
                                        if (mJsonStatus != null) {
                                            String suikamId = mJsonStatus.getSuicamid();
                                            int liveStatus = mJsonStatus.getLivetatus();
                                            Logger.i("video======suikamId---" + suikamId + " , liveStatus = " + liveStatus);
                                            statusName = mJsonStatus.getStatusname();
                                            videoUrl = mJsonStatus.getVideourl();
                                            switch (liveStatus) {
                                                case 1:
                                                case 3:// 直播预告
                                                    // Status 3 stops the getqueue polling and skips a
                                                    // repeated status. If it has a stream id, the id is
                                                    // stored, SDK playback starts, and the break leaves
                                                    // the switch before setImageOrVideo. Without an id
                                                    // it falls through to the status-1 handling.
                                                    if (liveStatus == 3) { // 如果是预告视频，停止呼吸数据请求
                                                        if (mHandler != null) {
                                                            mHandler.removeCallbacks(hbRunnable);
                                                        }

                                                        if (mLiveStatus == liveStatus) {
                                                            // 如过获取的状态与上次一致，则不用处理
                                                            break;
                                                        }

                                                        if (!TextUtils.isEmpty(suikamId)) {
                                                            mLiveStatus = liveStatus;
                                                            Logger.i("直播回顾观看");
                                                            mSuikanLiveid = suikamId;
                                                            startPlay();
                                                            break;
                                                        }

                                                    }

                                                    // Status 1, or status 3 without a stream id, hands
                                                    // the image, video URL and status name to
                                                    // setImageOrVideo.
                                                    mLiveStatus = liveStatus; // 直播状态，目的是为了判断重复状态
                                                    setImageOrVideo(mJsonStatus.getImgurl(), videoUrl, statusName);

                                                    break;

                                                case 2:
                                                    mLiveStatus = liveStatus; // 直播状态，目的是为了判断重复状态
                                                    // Starts the getqueue polling on the first live
                                                    // status only.
                                                    startHbRunnable(); // 直播状态启动呼吸数据请求

                                                    // 判断suikamid请求
                                                    if (!TextUtils.isEmpty(suikamId)) { // 如果suikamid获取到了，启动播放
                                                        // The stream restarts only when the id differs, so
                                                        // the same id reported on every poll does not reopen
                                                        // the stream.
                                                        if (!suikamId.equals(mSuikanLiveid)) { // suikamid变化了才执行，否则会黑屏
                                                            mSuikanLiveid = suikamId;
                                                            startPlay();
                                                        }
                                                        // The buffering check runs on each poll, but only
                                                        // when the current stream counts as live.
                                                        if (isLive()) { // 直播进行检查状态
                                                            checkVideoState();
                                                        }
                                                    }
                                                    break;
                                                case 9:
                                                    mLiveStatus = liveStatus; // 直播状态，目的是为了判断重复状态
                                                    // Both image and video are cleared, so
                                                    // setImageOrVideo shows the headface cover with the
                                                    // status name.
                                                    videoUrl = "";
                                                    setImageOrVideo("", videoUrl, statusName);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                                Logger.e("轮训获取suikamid失败 onFailure , statusCode = " + statusCode);
                            }
                        });
    }

    /**
     * 启动呼吸定时器和动画
     */
    private void startHbRunnable() {
        // isFirst is cleared even when mHandler is null, so a skipped first post is not repeated
        // later.
        if (isFirst) {
            if (null != mHandler) { // 这个地方可能会出现null
                mHandler.post(hbRunnable); // 获取直播呼吸数据
            }
            isFirst = false;
        }
    }

    /**
     * 设置图片、video
     */
    private void setImageOrVideo(String image, String videourl, String statusName) {
        Logger.i("video======image---" + image + "---video---" + videourl + "---statusName--" + statusName + " , isPlayCustomVideoComplet = " + isPlayCustomVideoComplet);

        if (TextUtils.isEmpty(videourl)) { // 视频为空
            liveUrl = "";
            mVideoView.pause();
            mVideoView.setVisibility(View.GONE);

            if (TextUtils.isEmpty(image)) { // 图片为空
                imageUrl = ""; // 情况也要相应清空
                isLoadingVisible = true;
                mLoadingView
                        .setBgUrl(headface, true)
                        .showBgView()
                        .setText(statusName)
                        .show(false);
            } else if (!TextUtils.equals(image, imageUrl)) { // 图片不为空，与之前不一样
                imageUrl = image;
                isLoadingVisible = true;
                mLoadingView.setBgUrl(imageUrl, false)
                        .showBg();
            } else {
                // 图片没变化
                isLoadingVisible = true;
                mLoadingView.showBg();
            }

        } else { // 视频不为空，自定义视频播放、直播
            // Clearing imageUrl makes the next image-only status count as a new image.
            imageUrl = ""; // 图片置空
            // Keeps the end cover when the same custom video has already finished.
            if (!isPlayCustomVideoComplet) { // 播放不完整，隐藏Loading动画
                setLoadingGone();
            }

            if (!TextUtils.equals(videourl, liveUrl)) {
                Logger.i("video======!TextUtils.equals---video");
                liveUrl = videourl; // 保存url
                mVideoView.setVisibility(View.VISIBLE);
                isPlayCustomVideoComplet = false; // 视频已经变化，标记未播放完毕
                // Marks the stream as replay when the status is 1, or 3 without a stream id;
                // isLive() then returns false, so onStop pauses instead of stopping and onSild
                // shows the seek bar.
                if (mLiveStatus == 1 || (TextUtils.isEmpty(mSuikanLiveid) && mLiveStatus == 3)) { // TextUtils.isEmpty(mSuikanLiveid) 有些视频预告没有返回，只有视频地址，做特殊处理
                    status = "record";
                }
                // Opens the URL directly on the view; MilanixSDK.PlayerStart is not called for
                // these videos.
                startRtmpPlay();
            }
        }

    }

}
