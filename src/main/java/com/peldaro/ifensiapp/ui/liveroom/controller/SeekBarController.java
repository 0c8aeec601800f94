/*
 * Overlays a playback bar on a VideoView, inflated into the given parent at construction. The bar
 * has a pause/play button, a seek bar with range 0–1000, current and total time labels and an
 * optional zoom-out button. While the loop runs, a Runnable on the Handler posts SHOW_PROGRESS
 * every 500 ms, and each message copies the video's position and duration into the labels and the
 * bar. Dragging pauses the video and stops that loop; the drag position is turned into
 * milliseconds in currentPos, seekTo is called on release, and onSeekComplete resumes playback and
 * restarts the loop. setMediaPlayer must be called before the bar shows any video, and show() and
 * hide() start and stop the loop.
 */
package com.peldaro.ifensiapp.ui.liveroom.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Locale;

/**
 * 进度条视图控制器，通过 show() 和 hide() 显示和隐藏
 */
public class SeekBarController implements MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "SeekBarController";
    private IFBaseActivity mActivity;
    private ViewGroup viewGroup;
    private ImageView iv_zoom_out;

    public interface OnCreateViewListener {
        void onInitViewSuccess();
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnClickZoomOutListener {
        void onCLick();
    }

    private Context mContext;
    /**
     * Interval in milliseconds between progress refreshes while the loop runs.
     */
    private final static long UPDATETIME = 500;
    private static final int START_UPDATE = 1;
    private static final int SHOW_PROGRESS = 2;
    private ViewGroup view;
    private VideoView mVideoView;
    private SeekBar seeker;
    private ImageView mPauseButton;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private OnClickZoomOutListener onClickZoomOutListener;
    private OnCreateViewListener mOnCreateViewListener;
    /**
     * Starts false, so the seek bar stays disabled until setOnDropAble(true).
     */
    private boolean mDropProgress = false;
    private boolean isShowProView = true;
    private TextView mEndTime, mCurrentTime;
    /**
     * Last position in milliseconds, read either from the video or from a drag;
     * onStopTrackingTouch seeks to it and onSeekComplete uses it for the restart delay.
     */
    private long currentPos = 0;
    /**
     * Set by onCompletion after stopPlayback, so the next pause-button tap also calls the restart
     * listener and restarts the progress loop.
     */
    private boolean isRePlay = false;
    private boolean isShowZoomOut = false;
    private LinearLayout seek_bar_ll;

    private View.OnClickListener mPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles first, using the player state at the moment of the tap; the replay branch
            // then runs only once because it clears the flag.
            doPauseResume();
            if (isRePlay && mVideoView != null) {
                isRePlay = false;
                if (restartListener != null) {
                    restartListener.restart();
                }
                mHandler.sendEmptyMessage(START_UPDATE);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_UPDATE:
                    startCallBack();
                    break;
                case SHOW_PROGRESS:
                    if (mVideoView != null) {
                        long duration = mVideoView.getDuration();
                        if (mEndTime != null) {
                            mEndTime.setText(generateTime(duration));
                        }
                        // Stored so that a later drag or seek starts from the latest played
                        // position.
                        currentPos = mVideoView.getCurrentPosition();
                        mCurrentTime.setText(generateTime(currentPos));
                        if (mVideoView != null) {
                            seekBar(currentPos);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * @param mContext   activity
     * @param viewGroup  父视图
     * @param isShowZoom 是否显示缩放按钮
     */
    public SeekBarController(IFBaseActivity mContext, ViewGroup viewGroup, boolean isShowZoom, OnClickZoomOutListener onClickZoomOutListener) {
        this.mActivity = mContext;
        this.viewGroup = viewGroup;
        // Must be assigned before initView, because findViewId reads it to show or hide the zoom
        // button.
        isShowZoomOut = isShowZoom;
        this.onClickZoomOutListener = onClickZoomOutListener;
        isRePlay = false;
        // Inflates and attaches the bar at once, so the view exists as soon as the constructor
        // returns.
        initView();
    }

    // 各种状态监听器的set方法
    private IRestartListener restartListener;

    public void setRestartListener(IRestartListener restartListener) {
        this.restartListener = restartListener;
    }

    public interface IRestartListener {
        public void restart();
    }

    private void initView() {
        // Inflated without a parent, so the RelativeLayout params below decide how it is attached.
        view = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.seek_bar, null);
        //加入到视图中 即在viewgrop中的弄个viewGroup添加视图
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bar to the bottom edge; this is a RelativeLayout rule and only takes effect
        // inside a RelativeLayout parent.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewGroup.addView(view, lp);
        initController(mActivity);
        findViewId(view);
    }

    private MyRunnabe runnable;

    /**
     * Each run queues one refresh and schedules itself again, giving one refresh every 500 ms
     * until its callbacks are removed.
     */
    private final class MyRunnabe implements Runnable {
        public MyRunnabe() {
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            mHandler.postDelayed(this, UPDATETIME);
        }
    }

    private void startCallBack() {
        // Cancels any earlier runnable first, so repeated show() calls or seek completions never
        // leave two refresh loops running.
        removeCallBack();
        runnable = new MyRunnabe();
        mHandler.post(runnable);
    }

    public void removeCallBack() {
        // The null checks let this be called again and again: hide, completion, error and drag
        // start all call it.
        if (runnable != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(runnable);
            }
            runnable = null;
        }
    }

    public void setMediaPlayer(VideoView videoView) {
        mVideoView = videoView;
        updatePausePlay();
        // Registers this controller so that onSeekComplete runs after each seekTo started by a
        // drag.
        videoView.setOnSeekCompleteListener(this);
    }

    /**
     * 播放完成时触发
     * *
     */
    public void onCompletion(VideoView videoView) {
        mVideoView = videoView;
        // Stops the player and resets the bar to 0; isRePlay then lets the pause button start
        // playback again.
        mVideoView.stopPlayback();
        if (seeker != null) {
            seeker.setProgress(0);
        }
        isRePlay = true;
        updatePausePlay();
        removeCallBack();
    }

    /**
     * 异常时触发
     * *
     */
    public void onError(VideoView videoView) {
        mVideoView = videoView;
        updatePausePlay();
        removeCallBack();
        // On error the refresh loop stops and the whole bar is hidden; show() makes it visible
        // again.
        view.setVisibility(View.GONE);
    }

    private void findViewId(ViewGroup v) {
        iv_zoom_out = (ImageView) v.findViewById(R.id.iv_zoom_out);
        seek_bar_ll = (LinearLayout) v.findViewById(R.id.seek_bar_ll);
        mPauseButton = (ImageView) v.findViewById(R.id.iv_pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        seeker = (SeekBar) v.findViewById(R.id.setting_view_bright_seekbar);
        seeker.setOnSeekBarChangeListener(mSeekListener);
        seeker.setThumbOffset(1);
        // The bar counts in thousandths of the duration; onProgressChanged and seekBar convert
        // between this range and milliseconds.
        seeker.setMax(1000);
        seeker.setEnabled(mDropProgress);
        mEndTime = (TextView) v.findViewById(R.id.tv_end_time);
        mCurrentTime = (TextView) v.findViewById(R.id.tv_start_time);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.onInitViewSuccess();
        }
        iv_zoom_out.setVisibility(isShowZoomOut ? View.VISIBLE : View.GONE);
        if (iv_zoom_out != null) {
            iv_zoom_out.requestFocus();
            iv_zoom_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickZoomOutListener != null)
                        onClickZoomOutListener.onCLick();
                }
            });
        }

    }

    private void updatePausePlay() {
        if (mPauseButton == null || mVideoView == null)
            return;

        // The icon follows the player state: the pause image while playing, the play image
        // otherwise.
        if (mVideoView.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.pause);
        } else {
            mPauseButton.setImageResource(R.drawable.play);
        }
    }

    private void doPauseResume() {
        if (mVideoView == null)
            return;

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        updatePausePlay();
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (bar == null || mVideoView == null)
                return;
            // Pausing and stopping the refresh loop keeps the periodic updates from moving the
            // thumb away from the finger during a drag.
            mVideoView.pause();
            updatePausePlay();
            removeCallBack();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user drags update currentPos; setProgress calls made by seekBar() are ignored
            // here.
            if (bar == null || mVideoView == null || !fromuser)
                return;
            // Converts progress (0–1000) to milliseconds. With a duration of 120000 ms and
            // progress 250, 120000 / 1000 = 120 and 120 × 250 = 30000 ms, shown as 00:30. The
            // division comes first, so up to 999 ms of the duration is dropped.
            long current = mVideoView.getDuration() / 1000;
            currentPos = (current * progress);
            String time = generateTime(currentPos);
            if (mCurrentTime != null) {
                mCurrentTime.setText(time);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (bar == null || mVideoView == null)
                return;
            // Playback stays paused until onSeekComplete calls start.
            mVideoView.seekTo(currentPos);
        }
    };

    public boolean isShowProView() {
        return isShowProView;
    }

    public void setShowProView(boolean isShowProView) {
        this.isShowProView = isShowProView;
    }

    private boolean initController(Context context) {
        mContext = context;
        return true;
    }

    public void setInstantSeeking(boolean seekWhenDragging) {

    }

    /**
     * show listener
     * *
     */
    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    /**
     * hidden listener
     * *
     */
    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    /**
     * The view is built inside the constructor, before this setter can be called, so the listener
     * is called here straight away when the view already exists.
     */
    public void setOnCreateViewListener(OnCreateViewListener l) {
        mOnCreateViewListener = l;
        if (mOnCreateViewListener != null && view != null) {
            mOnCreateViewListener.onInitViewSuccess();
        }
    }


    /***
     * seekbar 百分比(即是加载所占总时间的百分比例此时为滑到进期百分比)
     *
     * @param current seekbar 的实时播放的game_time
     *                *
     */
    private void seekBar(long current) {
        // Moves the bar only while playing, so a paused or stopped video keeps its last thumb
        // position.
        if (mVideoView.isPlaying()) {
            long mMax = mVideoView.getDuration();
            int sMax = seeker.getMax();
            if (mMax != 0) {
                // Scales milliseconds to the 0–1000 range: position 30000 of 120000 gives 30000 ×
                // 1000 / 120000 = 250. A zero duration skips the update, so there is no division
                // by zero.
                current = current * sMax / mMax;
                seeker.setProgress((int) current);
            }
        }

    }

    /**
     * 返回播放时间
     *
     * @param position game_time
     * @return 00:00
     */
    private static String generateTime(long position) {
        // Cuts to whole seconds: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving
        // "01:02:05". 65000 ms has no hours and gives "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String
                .format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    public void show() {
        // Makes the bar visible, then starts the refresh loop through the Handler.
        view.setVisibility(View.VISIBLE);
        if (mPauseButton != null)
            mPauseButton.requestFocus();
        updatePausePlay();
        mHandler.sendEmptyMessage(START_UPDATE);//更新进度
        if (mShownListener != null) {
            mShownListener.onShown();
        }
    }

    public void hide() {
        // Stops the refresh loop before hiding, so no updates run while the bar is gone.
        removeCallBack();
        view.setVisibility(View.GONE);
        if (mHiddenListener != null) {
            mHiddenListener.onHidden();
        }
    }

    /**
     * 设置progressbar背景色
     *
     * @param seekbarbackground
     */
    public void setSeekBarbBackground(int seekbarbackground) {
        seek_bar_ll.setBackgroundColor(seekbarbackground);
    }

    /**
     * seekbar 能否拖动
     *
     * @param isDrop 默认为false不能拖动
     */
    public void setOnDropAble(boolean isDrop) {
        mDropProgress = isDrop;
        // Takes effect at once on the existing seek bar; false stops the user from dragging it.
        seeker.setEnabled(mDropProgress);
    }


    /**
     * seekTo() 完成后回调的
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mVideoView != null) {
            mVideoView.start();
            // The delay is what remains to the next full second of currentPos: after a seek to
            // 30250 ms, 1000 − 250 = 750 ms pass before refreshing resumes.
            mHandler.sendEmptyMessageDelayed(START_UPDATE, 1000 - currentPos % 1000);
        }
    }


}
