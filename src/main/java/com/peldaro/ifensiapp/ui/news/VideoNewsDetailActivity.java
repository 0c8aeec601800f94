/*
 * Plays a news item's video in a SuperPlayerView. It builds on BaseNewsDetailActivity through the
 * overridden hooks getLayoutId, initSelfView, setSelfListener and fillSelfData. setSelfListener
 * uses views that initSelfView looks up, so it has to run after it. Playback starts when
 * fillSelfData receives the detail or when the play button is tapped. The player's onInfo codes
 * then switch the loading overlay and the play button. The player box is three quarters of the
 * screen width tall in portrait and fills its parent in landscape, and the lifecycle methods
 * pause, resume and release the player.
 */
package com.peldaro.ifensiapp.ui.news;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.JsonNewsDetail;
import com.peldaro.ifensiapp.util.Logger;
import com.tencent.liteav.demo.play.SuperPlayerView;

/**
 * @ClassName: VideoNewsDetailActivity
 * @Description: 视频新闻详情
 */
public class VideoNewsDetailActivity extends BaseNewsDetailActivity implements SuperPlayerView.OnInfoListener {


    /**
     * Assigned in initSelfView; the lifecycle methods and startPlay check it for null before use.
     */
    private SuperPlayerView mSuperPlayerView;       //播放器
    private RelativeLayout rlVideo;                 //播放器界面
    private View backView;
    private RelativeLayout rl_loding;               //加载进度图
    private ImageView ivVideoButton;                //播放按钮
    private String videoUrl;                        //视频的url
    private String title;                           //视频的标题名称
    private Resources resources;
    /**
     * Portrait height of the player box, set once in initSelfView and restored by
     * onConfigurationChanged when the device turns back to portrait.
     */
    private int initialHeight;//初始化的高度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag holds for the activity's whole life, so the screen stays on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_news_detail;
    }

    @Override
    protected void setSelfListener() {
        mSuperPlayerView.setOnInfoListener(this);
        ivVideoButton.setOnClickListener(this);
    }

    @Override
    public void initSelfView() {
        resources = getResources();
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        // Integer math divides before it multiplies: a width of 1081 gives 1081 / 4 = 270, and 270
        // * 3 = 810, so the remainder is dropped.
        initialHeight = AppContext.width / 4 * 3;
        rlVideo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, initialHeight));
        backView = findViewById(R.id.rl_back);
        ivVideoButton = (ImageView) findViewById(R.id.iv_video_button);
        rl_loding = (RelativeLayout) findViewById(R.id.rl_loding);
        mSuperPlayerView.showFullScreenView(true);
    }

    @Override
    public void fillSelfData(JsonNewsDetail dataBean) {
        videoUrl = dataBean.videoUrl;
        title = dataBean.title;
        // If videoUrl is null or empty, startPlay returns without changing any view.
        startPlay();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 3 为悬浮窗播放模式
        if (mSuperPlayerView != null && mSuperPlayerView.getPlayMode() != 3) {
            // In play mode 3 the player is left untouched when the activity stops.
            mSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when its play state equals 1; any other state is left as it
        // is.
        if (mSuperPlayerView != null && mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only in portrait; in landscape it asks for orientation 1
        // (SCREEN_ORIENTATION_PORTRAIT), which triggers onConfigurationChanged to shrink the
        // player.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏的时候
            super.onBackPressed();
        } else {
            // 横屏的时候
            setRequestedOrientation(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This cast holds because initSelfView gave rlVideo RelativeLayout.LayoutParams; only the
        // height changes, and the width stays MATCH_PARENT.
        RelativeLayout.LayoutParams mPlayerLp = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            mPlayerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            mPlayerLp.height = initialHeight;
        }
        rlVideo.setLayoutParams(mPlayerLp);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperPlayerView != null) {
            mSuperPlayerView.release();
            // After release, resetPlayer runs only outside play mode 3.
            if (mSuperPlayerView.getPlayMode() != 3) {
                mSuperPlayerView.resetPlayer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_video_button:
                startPlay();
                break;
        }
    }

    /**
     * 视频开始播放
     */
    private void startPlay() {
        if (TextUtils.isEmpty(videoUrl)) return;
        setVideoLoading(true);
        // Hiding the button stops a second tap from starting another playWithModel call while the
        // video loads.
        ivVideoButton.setVisibility(View.GONE);
        if (mSuperPlayerView != null) {
            mSuperPlayerView.showButtomView(true);
            mSuperPlayerView.playWithModel(videoUrl, title);
        }
    }

    /**
     * 播放器事件回调
     */
    @Override
    public void onInfo(int code, Bundle bundle, long i) {
        // Code 0 shows the loading overlay, and codes 1 to 3 hide it. Code 4 (unsupported format)
        // hides the overlay and brings back the play button for a retry. Code 5 only shows the
        // button and leaves the overlay as it is. Any other code is ignored.
        switch (code) {
            case 0:
                ivVideoButton.setVisibility(View.GONE);
                setVideoLoading(true);
                break;
            case 1:
            case 2:
            case 3:
                ivVideoButton.setVisibility(View.GONE);
                setVideoLoading(false);
                break;
            case 4:
                Logger.i("======== 格式不支持");
                setVideoLoading(false);
                ivVideoButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivVideoButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 播放器加载状态
     */
    private void setVideoLoading(boolean show) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        rl_loding.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
