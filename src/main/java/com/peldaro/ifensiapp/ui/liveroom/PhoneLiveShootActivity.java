/*
 * Runs an anchor's live broadcast from the phone camera: the screen is fixed to portrait, launch
 * extras and a JsonLiveBean supply the stream id, push address and title, and an overlay
 * controller plus the base class's chat socket are wired up around a camera surface that encodes
 * audio and video. Encoded frames reach the RTMP pusher through onAudioData and onVideoData only
 * while mRTMP is non-null, so nulling it in stopLiveShow stops the flow. Push send errors are
 * counted on the callback side, and every fifth one is handed to the main-thread handler, which
 * shows an interrupted state and a retry dialog. Ending the show by close button, back key or
 * report goes through uploadData and finish, and teardown runs stopLiveShow, where
 * isStopLiveShowed decides whether the SDK stop call is started.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.liveroom.controller.MediaController;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.LiveLoadingView;
import com.loopj.android.http.RequestParams;
import com.milanix.camera.SCAVCallback;
import com.milanix.camera.SCSurfaceView;
import com.milanix.rtmp.RTMPClient;
import com.milanix.sdk.RtmpStream;
import com.milanix.sdk.StreamStatusListener;
import com.milanix.sdk.MilanixSDK;

import java.nio.ByteBuffer;

import org.apache.http.Header;

/**
 * 手机Android用户直播界面
 */
@SuppressWarnings("all")
public class PhoneLiveShootActivity extends IfBaseSocketActivity implements MediaController.IOnControlViewClickListener, MediaController.IOnSildingListener, MediaController.IOnSendCommentListener, MediaController.IOnReportListener, SCAVCallback {
    private static final String VIDEO_1080p = "1080x1920";
    private static final String VIDEO_360 = "360x640";
    private static final String VIDEO_480 = "480x640";
    private static final String VIDEO_540 = "540x960";
    private static final String VIDEO_720p = "720x1280";

    private SCSurfaceView mSCSurfaceView;
    private ObjectAnimator animator;
    private ImageView iv_light;
    private ImageView iv_star;
    private Dialog mDialog, mHintDialog;//断网弹框

    private MediaController controller;
    private GestureDetector mGestureDetector;
    private RelativeLayout rl_title;
    private TextView tvTitle;
    private Resources resources;

    private LiveLoadingView mLoadingView;//断网拉起
    private RtmpStream mRTMP;//推流器
    private StreamStatusListener mStatListener;//检测
    /**
     * Compared with 0 to form the facing-front flag given to startEncode and controller.setCamera;
     * setCamera writes it back after each switch so onResume restarts the same camera.
     */
    private int cameraType;//摄像头类型 1后置 0前置


    private RelativeLayout layout;//主界面
    private String liveid;//直播id
    private JsonLiveBean mBean;
    private boolean controllerViewShow = true;// controller是否显示

    /**
     * Written on the stopRun worker thread as well as the main thread, hence volatile; once true,
     * stopLiveShow no longer starts the SDK stop thread.
     */
    private volatile boolean isStopLiveShowed = false;
    private boolean isSaveLive = true;//默认是保存直播
    /**
     * Set when the close button opens the end-of-live confirmation and cleared when that dialog is
     * dismissed, when its right button is tapped, or when the end upload answers, so repeated taps
     * open only one dialog.
     */
    private boolean isClick = false;
    private static final int DISCONNECT = 0;
    private String rtmpaddress;
    private boolean is_unfinish_live = false;//意外中断的直播
    private String title;
    private String mSuikanLiveid;//连接直播返回的推流id
    /**
     * Set by onPause after stopping the encoder; onResume restarts encoding only when it is true,
     * so the encode started in initView is not started twice on the first resume.
     */
    private boolean isStopEncode = false;//SC编码是否已停止
    /**
     * The one resolution string passed to every startEncode call, both initially and after pause
     * or camera switch.
     */
    private final String mResolution = "360x640";//默认加载分辨率

    private BeautyBezierAnim beautyBezierAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //软键盘弹出时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_phone_live_shoot);// 布局

        resources = getResources();
    }

    /**
     * Extras win over bean fields; each empty or missing string extra falls back to the bean, for
     * example a missing "suikan_liveid" becomes mBean.suicamid. The "data" extra must hold a
     * JsonLiveBean, as its fields are read with no null check.
     */
    private void getIntentData() {
        isStopLiveShowed = false;
        Intent i = getIntent();
        mSuikanLiveid = i.getStringExtra("suikan_liveid");
        rtmpaddress = i.getStringExtra("rtmpaddress");
        is_unfinish_live = i.getBooleanExtra("is_unfinish_live", false);
        cameraType = i.getIntExtra("cameratype", 1);
        title = i.getStringExtra("title");

        mBean = (JsonLiveBean) i.getSerializableExtra("data");

        if (TextUtils.isEmpty(mSuikanLiveid)) {
            mSuikanLiveid = mBean.suicamid;
        }
        if (TextUtils.isEmpty(rtmpaddress)) {
            rtmpaddress = mBean.suikamaddress;
        }
        if (TextUtils.isEmpty(title)) {
            title = mBean.title;
        }
        liveid = mBean.liveid;
        if (controller != null) {
            controller.setCamera(cameraType == 0);
        }

        Logger.i("liveid = " + liveid + ", SuikanLiveid = " + mSuikanLiveid + " , rtmpaddress = " + rtmpaddress + " , ip = " + mBean.ip + " , port =" + mBean.getPort() + " , suicamid = " + mBean.suicamid + " , cameraType = " + cameraType + " , is_unfinish_live = " + is_unfinish_live);
    }

    /**
     * The order matters: getIntentData fills liveid and title before the controller and title view
     * use them, findViewId finds layout before MediaController is built on it, and the animations
     * need iv_light and iv_star to exist.
     */
    @Override
    public void initView() {
        getIntentData();
        findViewId();
        // 初始化
        initMediaController();
        initBeautyBezierAnim();
        tvTitle.setText(title);

        Logger.i("LiveShoot liveid = " + liveid + " , ip = " + mBean.ip + " , port = " + mBean.getPort());
        initSocket(liveid, mBean.ip, mBean.getPort());
        controller.setJsonLiveBean(mBean);

        BroaderInfo mInfo = mBean.bz_info;
        mLoadingView.setHeadfaceUrl(mInfo.headface).setBgUrl(mInfo.headface, true);

        // Created whether or not pushing starts below; stopLiveShow stops it during teardown.
        mStatListener = new StreamStatusListener(mSuikanLiveid, mStatusCB);

        //推流
        if (!TextUtils.isEmpty(mSuikanLiveid) && !TextUtils.isEmpty(rtmpaddress)) {

            try {
                if (mRTMP == null) {
                    mRTMP = new RtmpStream();
                }
                // Init registers mRtmpCB, so push send errors feed the error counter; the encoder
                // is then started with the front flag and blur off, matching isShowBeauty's
                // initial false.
                mRTMP.Init(rtmpaddress, mRtmpCB);

                mSCSurfaceView.startEncode(cameraType == 0, mResolution, this, "");
                mSCSurfaceView.getVideo().setSurfaceBlur(false);

            } catch (Exception e) {
                e.printStackTrace();
                setShootErrState("直播数据异常，请退出重试！", true);
            }

            // The resume prompt appears only when the launcher flagged an interrupted live and the
            // bean still carries a suicamid.
            if (is_unfinish_live && !TextUtils.isEmpty(mBean.suicamid)) {
                Logger.w("发现未完结的视频，显示续播提示框");
                showgUnfinishDialog();
            }

        } else {
            // Neither the pusher nor the encoder is started here, although the chat socket has
            // already been opened above.
            showToast("直播数据异常，请退出重试！");
            Logger.e("直播数据异常，请退出重试！ mSuikanLiveid = " + mSuikanLiveid + " , rtmpaddress = " + rtmpaddress);
        }

    }

    private void initBeautyBezierAnim() {
        // Five alpha keyframes over 500 ms give four 125 ms segments: fade in, hold, drop to half,
        // fade out, a short flash on iv_light.
        animator = ObjectAnimator.ofFloat(iv_light, View.ALPHA, 0F, 1F, 1F, 0.5F, 0F);
        animator.setDuration(500L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Blur is applied here rather than on the beauty tap, so switching beauty on takes
            // effect only after the particle animation and this flash finish; if beauty was
            // switched off meanwhile, isShowBeauty is false and blur stays off.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 美颜
                mSCSurfaceView.getVideo().setSurfaceBlur(isShowBeauty);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        beautyBezierAnim = new BeautyBezierAnim(this, iv_star);
        beautyBezierAnim.setOnAnmiEndListener(new BeautyBezierAnim.IAnimEndListener() {
            @Override
            public void bezierAnimEnd(View target) {
                Logger.i("bezierAnimEnd");
                // Chains the flash onto the end of the particle animation started by the beauty
                // button.
                excuteAlphaAnim();
            }
        });
    }

    private void excuteAlphaAnim() {
        if (animator != null)
            animator.start();
    }

    private void showgUnfinishDialog() {
        // Left button ends the interrupted live on the server through uploadData; right button
        // keeps the stream running as already resumed.
        mHintDialog = DialogUtil.getInstance().showStandardDialog(this, "提示", "您之前没有正常结束直播，已为您自动续播\n", "结束直播", "确定续播", false, new DialogUtil.OnButtonListener() {
            @Override
            public void onClickLeft() {
                Logger.i("结束直播");
                uploadData(mSuikanLiveid, rtmpaddress, liveid);
                dismissHintDialog();
            }

            @Override
            public void onClickRight() {
                Logger.i("继续直播");
                dismissHintDialog();
            }
        });
    }

    private void dismissHintDialog() {
        // Exceptions from dismissing are printed and swallowed.
        try {
            if (mHintDialog != null && mHintDialog.isShowing()) {
                Logger.i("mHintDialog.dismiss()");
                mHintDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        controller.onResume();
        // Restores encoding with the current cameraType only after onPause stopped it, so a camera
        // switch made before pausing is kept.
        if (isStopEncode && mSCSurfaceView != null) {
            mSCSurfaceView.startEncode(cameraType == 0, mResolution, PhoneLiveShootActivity.this, "");
            isStopEncode = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        controller.onPause();
        // Encoding stops on every pause while mRTMP stays set, so no frames are pushed until
        // onResume restarts the encoder.
        mSCSurfaceView.stopEncode();
        isStopEncode = true;
        super.onPause();
    }

    private void findViewId() {
        mLoadingView = (LiveLoadingView) findViewById(R.id.rl_loading);
        layout = (RelativeLayout) findViewById(R.id.phone_live_shoot_rl);
        rl_title = (RelativeLayout) findViewById(R.id.phone_live_shoot_rl_title);
        tvTitle = (TextView) findViewById(R.id.phone_live_shoot_tv_title);
        iv_star = (ImageView) findViewById(R.id.iv_star);
        iv_light = (ImageView) findViewById(R.id.iv_light);
        mSCSurfaceView = (SCSurfaceView) findViewById(R.id.activity_shoot_surface);

        // Hidden at start because the controller starts shown; onSild later shows the title bar
        // only while the controller is hidden.
        rl_title.setVisibility(View.INVISIBLE);
        rl_title.setBackgroundResource(R.drawable.bg_live_layer);

        // The light overlay is made visible but faded to zero at once, so it stays unseen until
        // the flash animator drives its alpha.
        iv_light.setAlpha(0.6f);
        iv_light.setVisibility(View.VISIBLE);
        iv_light.animate().alpha(0f).setDuration(0).start();
    }

    // 初始化controller
    private void initMediaController() {
        controller = new MediaController(this, layout);
        // 初始化手势操作
        mGestureDetector = new GestureDetector(controller);
        // liveid must already be read by getIntentData at this point.
        controller.setLiveId(liveid);
    }

    @Override
    public void setListener() {
        controller.setOnControllerClickListener(this);// controller点击事件监听
        controller.setOnSildingListener(this);// 滑动事件监听
        controller.setOnSendCommentListener(this);// 发送评论监听
        controller.setOnReportListener(this);
    }

    @Override
    public void getData() {
        getLiveGift();
        controller.showControlView(true);
    }

    private void getLiveGift() {
        // The gift list is fetched per live, with liveid built into the request address.
        final String url_webgift = "http://live.app.example/live_new_goodslist_" + liveid + ".html";
        ApiClient.getClientInstance().get(url_webgift, null, new BaseHttpResponseHandler(this, url_webgift) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonGift mGift = GsonUtils.jsonToBean(responseString, JsonGift.class);
                // Only a parsed response with result 1 reaches the controller, as both the raw
                // JSON and the bean; failures leave the gift list as it was.
                if (mGift != null && mGift.result == 1) {
                    controller.setJsonGift(responseString, mGift);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }


    private void getLivePurchase() {
        final String url = "http://gift.app.example/pay-apipay_3_2_5-get_pay_list";
        // Posts with the shared secured parameters and stores the raw response under the
        // "purchase" key.
        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // 保存礼物数据
                InfoConfig.setData(PhoneLiveShootActivity.this, "purchase", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }

    private void showgErrLowDialog() {
        // Shown by the DISCONNECT handler after repeated push send errors.
        String content = "直播数据上传异常，请检查您的网络设置。\n点击 ”稍后续播“ 可保留直播状态，网络好转后可到频道主页进行续播";
        mDialog = DialogUtil.getInstance().showStandardDialog(this, "提示", content, "稍后续播", "立即重试", false, new DialogUtil.OnButtonListener() {
            @Override
            public void onClickLeft() {
                // 标记为已停止，销毁时不再结束直播，以便稍后续播
                isStopLiveShowed = true;
                dismissDialog();
                finish();
            }

            @Override
            public void onClickRight() {
                Logger.i("立即重试");
                // Resetting both values reopens error counting from zero, so the dialog returns
                // only after five more send errors.
                errorCount = 0;
                isShowDisconnect = false;
                mLoadingView.hide();
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * isShowBg picks showBg or hideBg on the loading view before it is shown with the message, and
     * the message is logged as an error.
     */
    private void setShootErrState(String error, boolean isShowBg) {
        mLoadingView.setVisibility(View.VISIBLE);
        if (isShowBg) {
            mLoadingView.setText(error).showBg().show(false);
        } else {
            mLoadingView.setText(error).hideBg().show(false);
        }
        Logger.e(error);
    }

    /**
     * controller的点击事件监听
     *
     * @param view
     */
    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                if (isClick) {
                    Logger.w("屏蔽重复点击 return");
                    return;
                }
                isClick = true;
                // 结束直播二次确认
                showHintDialog();
                break;
            case R.id.iv_camera://点击摄像头
                Logger.d("点击摄像头切换");
                // cameraType != 0 means the rear camera is active, so this flips to front; for
                // example cameraType 1 gives setCamera(true) and cameraType becomes 0.
                setCamera(cameraType != 0);
                break;
            case R.id.iv_beauty://美颜
                Logger.d("点击美颜按钮");
                // Below API 17 beauty is refused before any state changes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    showToast("当前Android版本过低,不支持美颜功能!");
                    return;
                }
                if (controller != null) {
                    // Switching off removes blur at once; switching on only starts the particle
                    // animation, whose chained flash applies blur at its end, while the controller
                    // icon updates immediately in both cases.
                    if (isShowBeauty) {
                        isShowBeauty = false;
                        mSCSurfaceView.getVideo().setSurfaceBlur(isShowBeauty);
                    } else {
                        if (beautyBezierAnim != null)
                            beautyBezierAnim.executeParticle();
                        isShowBeauty = true;
                    }
                    controller.setBeauty(isShowBeauty);
                }
                break;
        }
    }

    /**
     * 结束直播二次确认
     */
    private void showHintDialog() {
        // Left button ends the live through uploadData, which finishes the activity once the
        // server answers; right button only re-enables the close button.
        Dialog mDialog = DialogUtil.getInstance().showHintDialog(this, "提示", "是否结束直播？", false, null, true, false, "", R.drawable.dialog_the_end_button, R.drawable.dialog_continue_button, new DialogUtil.OnButtonListener() {
            @Override
            public void onClickRight() {
                isClick = false;
            }

            @Override
            public void onClickLeft() {
                //结束直播
                uploadData(mSuikanLiveid, rtmpaddress, liveid);
            }
        });
        // Any dismissal, including one not caused by a button, clears isClick so the close button
        // works again.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isClick = false;
            }
        });
    }

    /**
     * 显示直播结束数据
     *
     * @param builder
     */
    private void showEndInfoDialog(SpannableStringBuilder builder) {
        // A single confirm button with the spannable as content; confirming finishes the activity.
        DialogUtil.getInstance().showHintDialog(this, "直播结束", "", true, builder, false, true, "确定", -1, -1, new DialogUtil.OnButtonListener() {
            @Override
            public void onClickRight() {
                finish();
            }

            @Override
            public void onClickLeft() {

            }
        });
    }

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 滑动显示与隐藏controller的点击事件监听
     *
     * @param isOpen
     */
    @Override
    public void onSild(boolean isOpen) {
        // Tracks whether the controller overlay is visible, which the back key and onDestroy read.
        controllerViewShow = isOpen;
        if (isOpen) {
            rl_title.setVisibility(View.INVISIBLE);
        } else {
            rl_title.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean send(String content) {
        // Delegates to the base class's socket send; the toast reports the outcome and the same
        // boolean goes back to the controller.
        boolean isSuccess = sendComment(liveid, content);
        if (isSuccess) {
            showToast(R.string.fans_send_success);
            return true;
        } else {
            showToast("发送失败");
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: with the controller showing it asks to end the live,
        // otherwise it brings the controller back. Other keys return false without calling super.
        boolean keyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.i("controllerViewShow = " + controllerViewShow);
            if (controllerViewShow) {
                showHintDialog();
            } else if (controller != null) {
                controller.showControlView(true);
            }
        } else {
            keyDown = false;
        }
        return keyDown;
    }

    @Override
    protected void onDestroy() {
        // After the base teardown this stops the stream, frees the microphone, clears the
        // app-wide gift list and then releases views.
        super.onDestroy();
        if (beautyBezierAnim != null)
            beautyBezierAnim.release();
        stopLiveShow();
        mSCSurfaceView.release();
        AppContext.getInstance().gifts.clear();

        releaseBackground(rl_title);

        // Lets the controller finish its sliding state only when it was left showing.
        if (controllerViewShow) {
            controller.onSildingFinish();
        }
        if (controller != null) {
            controller.removeHandler();
        }

        releaseViewGroup(rl_title, layout);
    }

    // 手势监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which hands gestures to the controller.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 停止直播
     */
    private void stopLiveShow() {
        // Any exception is printed and swallowed so onDestroy can still release views.
        try {
            // The flag is set by the "later" button and here, before the SDK stop thread starts.
            if (!isStopLiveShowed) {
                isStopLiveShowed = true;
                Logger.i("stopLiveShow");
                if (controller != null) {
                    Logger.i("stopTimer");
                    controller.stopTimer();
                }
                // The SDK stop runs on its own thread with isSaveLive, true by default, so the
                // broadcast is stopped and kept.
                new Thread(stopRun).start();
            }
            // The pusher and encoder are stopped whether or not the SDK stop was skipped; nulling
            // mRTMP makes later encoder callbacks drop frames and makes a second call skip this
            // block.
            if (mRTMP != null) {
                Logger.i("RTMP.Stop");
                mRTMP.Stop();
                Logger.i("SCSurfaceView.stopEncode");
                mSCSurfaceView.stopEncode();
                mRTMP = null;
            }
            if (mStatListener != null) {
                Logger.i("tatListener.Stop");
                mStatListener.Stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取变色的SpannableStringBuilder对象
     *
     * @param msg
     * @param discoloration
     * @return
     */
    private SpannableStringBuilder getSpannable(String msg, String discoloration) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // Colors the first discoloration.length() characters of msg in the app color, so
        // discoloration must not be longer than msg; for example msg "120 viewers" with "120"
        // colors characters 0 to 3. EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take
        // the color too.
        builder.setSpan(new ForegroundColorSpan(resources.getColor(R.color.app_color)), 0, discoloration.toCharArray
                ().length, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Runs off the main thread from stopLiveShow and marks the stop as done once the SDK call
     * returns.
     */
    private Runnable stopRun = new Runnable() {
        @Override
        public void run() {
            Logger.i("stopRun");
            MilanixSDK.getInstance().StopLiveShow(mSuikanLiveid, isSaveLive);
            isStopLiveShowed = true;
        }
    };

    /**
     * 结束直播 liveid
     */
    private void uploadData(final String suikanid, final String rtmpaddress, final String liveid) {
        Logger.i("直播结束 uploadData = suicamid = " + suikanid + " , liveid = " + liveid + " , suikanaddress " + rtmpaddress);
        final String url = "http://live.app.example/live-anchor_3_2_4-live_end";
        // The end request carries the secured base parameters plus the stream id, live id and push
        // address.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("suicamid", suikanid);
        params.put("liveid", liveid);
        params.put("suikanaddress", rtmpaddress);

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // The close button is re-enabled and the loading dialog hidden; the activity
                // finishes only when the response parses, showing the server's errmsg first when
                // result is not 1.
                isClick = false;
                dismissLoadingDialog();

                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);

                if (mResult != null) {
                    if (mResult.result == 1) {
                        Logger.i("结束直播上传成功！");
                    } else {
                        showToast(mResult.errmsg);
                    }
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On failure the activity still finishes, and onDestroy then stops the stream.
                isClick = false;
                dismissLoadingDialog();
                finish();
            }
        });
    }


    private RTMPClient.RtmpCallback mRtmpCB = new RTMPClient.RtmpCallback() {
        @Override
        public void OnSendError() {
            Logger.i("推流中断");
            // Counting pauses while the disconnect dialog is up; otherwise the 5th, 10th, 15th
            // error and so on post DISCONNECT, so isolated errors do not interrupt the anchor.
            if (!isShowDisconnect) {
                errorCount++;
                if (errorCount % 5 == 0) {
                    mHandler.sendEmptyMessage(DISCONNECT);
                }
            }
        }

        @Override
        public void OnRecover() {
            Logger.i("推流发送恢复");
        }
    };
    private boolean isShowBeauty = false;
    /**
     * Created as a field, so it is bound to the thread that builds the activity, and the
     * disconnect UI below runs there rather than on the push callback's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISCONNECT:
                    // Setting this stops OnSendError from counting until the retry button clears
                    // it.
                    isShowDisconnect = true;
                    setShootErrState("网络异常，直播已中断", true);
                    showgErrLowDialog();
                    break;
            }
        }
    };
    private StreamStatusListener.StatusCallback mStatusCB = new StreamStatusListener.StatusCallback() {
        @Override
        public void onLiveOver() {
        }
    };
    /**
     * Shared between the push error callback, the handler and the retry button.
     */
    private boolean isShowDisconnect = false;
    private int errorCount = 0;

    @Override
    public void report(String liveid) {
        // A suffix match on the bean's liveid, so "12345" matches a report for "345". A match
        // stops the stream, sends the end request and shows the blocked notice.
        if (mBean.liveid.endsWith(liveid)) {
            stopLiveShow();
            uploadData(mSuikanLiveid, rtmpaddress, liveid);
            showExitDialog(mBean);
        }
    }

    private void setCamera(boolean isFacingFront) {
        if (controller != null && mSCSurfaceView != null) {
            controller.setCamera(isFacingFront);
            // The encoder is restarted with the new facing, and cameraType is updated only
            // afterwards.
            mSCSurfaceView.stopEncode();
            mSCSurfaceView.startEncode(isFacingFront, mResolution, PhoneLiveShootActivity.this, "");
            cameraType = isFacingFront ? 0 : 1;
        }
    }

    /**
     * 显示退出提示框
     *
     * @param bean 状态
     */
    private void showExitDialog(final JsonLiveBean bean) {
        Logger.w("当前视频已被举报 liveid = " + bean.liveid);
        // The live is recorded as reported before the notice is shown; confirming it finishes the
        // activity.
        InfoConfig.putLiveReport(PhoneLiveShootActivity.this, bean.liveid);
        DialogUtil.getInstance().showHintDialog(this, "提示", "直播已被屏蔽", "确定", new IOnClickOkListener() {
            @Override
            public void onClickOk() {
                finish();
            }

            @Override
            public void onFailed() {

            }
        }, false, false);
    }

    @Override
    public void sendNoencrypt(String msgNoEncrypt) {
        // Passes the unencrypted message straight to the base class's socket sender.
        sendNoencryptMsg(msgNoEncrypt);
    }

    @Override
    public void onAudioData(ByteBuffer bb, long presentationTimeUs) {
        //推流
        RtmpStream rtmp = mRTMP;
        if (rtmp != null) {
            rtmp.sendAudio(bb, presentationTimeUs);
        }
    }

    @Override
    public void onVideoData(ByteBuffer bb, long presentationTimeUs) {
        //推流
        RtmpStream rtmp = mRTMP;
        if (rtmp != null) {
            rtmp.sendVideo(bb, presentationTimeUs);
        }
    }

    @Override
    public void onAVError(String error) {
        // Encoder errors are only logged; no state changes here.
        Logger.i("onAVError = " + error);
    }

}
