/*
 * Plays a phone live-commentary video full screen in a VideoView, with a sliding control panel and
 * a bottom seek bar. initView builds the MediaController on the root layout, wraps it in a
 * GestureDetector that receives the activity's touch events, creates the seek bar and binds the
 * views. setListener must run after initView, since it registers on the controller and the video
 * view. Player callbacks switch the loading indicator and whether the seek bar accepts drags, and
 * panel slides swap the title and seek bar visibility. The back key toggles the panel instead of
 * leaving the screen.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.liveroom.controller.MediaController;
import com.peldaro.ifensiapp.ui.liveroom.controller.SeekBarController;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 手机直播解说播放页面
 */
public class PhoneReviewActivity extends IfBaseSocketActivity implements MediaController.IOnSildingListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaController.IOnControlViewClickListener {


    private VideoView mVideoView;
    private ProgressBar pbLoading;
    private TextView tvLoading;
    private RelativeLayout rlLive;
    private ImageView ivBg;
    private RelativeLayout rl_title;
    private TextView tvTitle;
    /**
     * Reset to 0 when a new video starts, on prepare and on completion, and set to -1 after a
     * playback error.
     */
    private int mVideoStatus = 0;
    /**
     * Becomes 1 once a video path has been given to the player and 0 when an image is shown.
     * onDestroy stops playback only when it is 1.
     */
    private int isHaveVideo = 0;
    /**
     * Holds the last video and image URLs, so passing the same URL again neither restarts the
     * video nor reloads the image.
     */
    private String liveUrl = "";
    private String imageUrl = "";

    //各种view和controller
    private MediaController controller;
    private RelativeLayout layout;
    private SeekBarController seekBarController; //底部进度条
    /**
     * Updated by onSild and read by onKeyDown to decide whether back collapses the panel.
     */
    private boolean controllerViewShow = false;  //控制面板是否展开

    private String liveid;

    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen from dimming while the video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_phone_review);
    }

    /**
     * 创建手势探测器
     */
    private void initMediaController() {
        layout = (RelativeLayout) findViewById(R.id.phone_review_rl);
        controller = new MediaController(this, layout);
        // The controller is the gesture listener, so the swipes and taps passed through
        // onTouchEvent drive the panel.
        mGestureDetector = new GestureDetector(controller);  //手势识别
    }

    private void initSeekBarController() {
        // Attaches to the same root layout as the controller. Dragging stays disabled until
        // onPrepared turns it on.
        seekBarController = new SeekBarController(this, layout, false, null);
        seekBarController.show();
        seekBarController.setOnDropAble(false);
    }

    @Override
    public void initView() {
        initMediaController();
        initSeekBarController();
        findViewId();
    }

    private void findViewId() {
        mVideoView = (VideoView) findViewById(R.id.phone_live_vv_live);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        rl_title = (RelativeLayout) findViewById(R.id.phone_live_rl_title);
        tvTitle = (TextView) findViewById(R.id.phone_live_tv_title);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        rlLive = (RelativeLayout) findViewById(R.id.rl_live);
    }

    @Override
    public void getData() {
        controller.showControlView(false);
    }

    @Override
    public void setListener() {
        controller.setOnControllerClickListener(this);
        controller.setOnSildingListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Closes the panel before finishing the activity.
                controller.onSildingFinish();
                finish();
                break;
        }
    }

    @Override
    public void onSild(boolean isOpen) {
        // Stores the panel state for onKeyDown.
        this.controllerViewShow = isOpen;
        if (isOpen) {  //控制面板展开时隐藏标题和进度条
            rl_title.setVisibility(View.INVISIBLE);
            seekBarController.hide();
        } else {
            rl_title.setVisibility(View.VISIBLE);
            seekBarController.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its result tells the framework whether the
        // event was used.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the seek bar's pending callbacks so they do not run after the activity is gone.
        if (seekBarController != null)
            seekBarController.removeCallBack();
        if (isHaveVideo == 1)
            mVideoView.stopPlayback();
    }

    /**
     * 设置图片或者视频
     *
     * @param image
     * @param videourl
     */
    private void setImageOrVideo(String image, String videourl) {
        // Hides the background and loading views first, and a non-empty image always takes
        // priority over the video. Example: with an empty image and videourl "a", nothing new
        // plays if liveUrl is already "a". Otherwise the status is reset, isHaveVideo becomes 1
        // and initVideo starts "a". A non-empty image sets isHaveVideo to 0 and loads only if it
        // differs from imageUrl.
        ivBg.setVisibility(View.GONE);
        setLoadingGone();
        if (TextUtils.isEmpty(image)) {
            if (!TextUtils.isEmpty(videourl)) {
                if (!liveUrl.equals(videourl)) {
                    mVideoStatus = 0;
                    isHaveVideo = 1;
                    liveUrl = videourl;
                    initVideo();
                }
            }
        } else {
            isHaveVideo = 0;
            if (!imageUrl.equals(image)) {
                imageUrl = image;
                ImageLoader.getInstance().displayImage(image, ivBg, DisplayOptionsUtil.getDefaultOptions());
                ivBg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initVideo() {
        // The loading indicator stays up until a buffering-end, completion or error callback hides
        // it.
        setLoadingVisible();
        mVideoView.setVideoPath(liveUrl);
        mVideoView.start();
    }

    private void setLoadingGone() {
        pbLoading.setVisibility(View.GONE);
        tvLoading.setVisibility(View.GONE);
    }

    private void setLoadingVisible() {
        pbLoading.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
    }

    private void setReloadVisible() {
        setLoadingGone();
        Toast.makeText(this, "视频加载失败，请重新尝试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekBarController != null) {
            seekBarController.setMediaPlayer(mVideoView);
        }
        mVideoStatus = 0;
        seekBarController.setOnDropAble(true);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // When buffering starts, the player pauses, loading shows and seek drags are blocked. When
        // buffering ends, all three are reversed. Returning true marks the info as handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setLoadingVisible();
            mp.pause();
            seekBarController.setOnDropAble(false);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setLoadingGone();
            mp.start();
            seekBarController.setOnDropAble(true);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the failure, resets the player and replaces the loading views with a toast asking
        // the user to retry. Returning true reports the error as handled.
        mVideoStatus = -1;
        mp.reset();
        setReloadVisible();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (seekBarController != null) {
            // Lets the seek bar update itself for the finished video.
            seekBarController.onCompletion(mVideoView);
        }
        mVideoStatus = 0;
        setLoadingGone();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. An open panel is collapsed through onSildingFinish;
        // otherwise showControlView(false) is called. So back does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键收起或显示控制面板
            if (controllerViewShow) {
                controller.onSildingFinish();
            } else {
                controller.showControlView(false);
            }
            return true;
        }
        // Other keys, such as volume, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
