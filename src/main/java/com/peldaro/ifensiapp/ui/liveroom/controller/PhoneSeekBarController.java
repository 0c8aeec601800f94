/*
 * Puts a playback bar (pause button, seek bar, current and total time, optional zoom-out button)
 * at the bottom of a given RelativeLayout and keeps it in step with an IjkVideoView. The
 * constructor inflates and adds the bar, and setMediaPlayer connects the video view and registers
 * this class for seek-complete callbacks. While the bar is shown, MyRunnabe posts SHOW_PROGRESS
 * every 500 ms, and the handler reads the position, updates the labels and the 0–1000 seek bar and
 * checks whether playback has ended. When playback ends, the flags isRePlay and isCompleate are
 * set, so the next tap on pause seeks back to 0 and plays again. When the user drags, the update
 * loop stops, and on release it seeks and starts the loop again.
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
import com.peldaro.ifensiapp.util.Logger;
import com.milanix.sdk.IjkVideoView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PhoneSeekBarController implements IMediaPlayer.OnSeekCompleteListener{

	private static final String TAG = "PhoneSeekBarController";
    
    /**
     * START_UPDATE restarts the polling loop and SHOW_PROGRESS runs one refresh. The handler has
     * no case for UPDATE_BUTTON, so the default branch takes it.
     */
    private static final int START_UPDATE = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int UPDATE_BUTTON = 3;

    /**
     * Polling period in milliseconds for the position refresh.
     */
    private static final long UPDATETIME = 500;
    private Handler mHandler;
    private ViewGroup view;
    private Context mContext;
    private ImageView mPauseButton;
	private RelativeLayout mPauseRl,mZoomRl;
	private LinearLayout seek_bar_ll ;
    private TextView mEndTime, mCurrentTime;
    private SeekBar seeker;
    private IjkVideoView mVideoView;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private OnCreateViewListener mOnCreateViewListener;
    /**
     * When true the seek bar can be dragged, and updatePausePlay shows the pause icon even if the
     * view is not playing.
     */
    private boolean mDropProgress = false;
    private ViewGroup viewGroup;
    private boolean isShowProView = true;
    private MyRunnabe runnable;
    /**
     * Position in milliseconds: written by each refresh and by dragging, and read by
     * onStopTrackingTouch for the seek.
     */
    private long currentPos = 0;
    private ImageView iv_zoom_out;
	private boolean isShowZoomOut = false;
	private OnClickZoomOutListener onClickZoomOutListener;
	/**
	 * Set when playback completes; the next pause-button tap then restarts from 0 instead of only
	 * toggling.
	 */
	private boolean isRePlay = false;
	private IFBaseActivity mActivity;
	/**
	 * While true, updatePausePlay always shows the play icon.
	 */
	private boolean isCompleate = false;
    @SuppressLint("HandlerLeak")
    public PhoneSeekBarController(IFBaseActivity mContext, ViewGroup viewGroup, boolean isShowZoomOut, OnClickZoomOutListener onClickZoomOutListener) {
    	mHandler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
                long pos=0;

    			switch (msg.what) {
				case START_UPDATE:{
					startCallBack();
					break;
				}
				case SHOW_PROGRESS:{
					if(mVideoView!=null){
						pos = setUpdate();
						seekBar(pos);
						// The end is reached when the position is at least the duration, for
						// example 120 000 of 120 000 ms.
						if(isEnd(pos,mVideoView.getDuration())){
							Logger.i("播放完成");
							onComplet();
						}
					}
					break;
				}
				default:{
				
					break;
				}
    			}
    		}
    	};
    	
		this.mActivity = mContext;
		this.viewGroup = viewGroup;
		this.isShowZoomOut = isShowZoomOut;
		this.onClickZoomOutListener = onClickZoomOutListener;
		this.isRePlay = false;
		initView();
	}
    
    private void initView(){
        // Inflated with no parent and added with MATCH_PARENT width, aligned to the parent's
        // bottom, so viewGroup must be a RelativeLayout for the rule to apply.
        view = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.seek_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewGroup.addView(view, params);
		initController(mActivity);
		// Runs inside the constructor, before any setter, so mOnCreateViewListener is still null
		// at this point and setOnCreateViewListener is where it gets notified.
		findViewId(view);
    }
    
    
    /**
     * Removes the previous MyRunnabe first, so repeated START_UPDATE messages never leave two
     * polling loops running.
     */
    private void startCallBack(){
    	removeCallBack();
        runnable = new MyRunnabe();
    	mHandler.post(runnable);
    }
    
    public void removeCallBack() {
		if (runnable != null) {
			Logger.i("removeCallbacks runnable");
			if(mHandler!=null){
				mHandler.removeCallbacks(runnable);
			}
			runnable = null;
		}
	}

	@Override
	public void onSeekComplete(IMediaPlayer iMediaPlayer) {
		Logger.i("onSeekComplete");
		if(mVideoView!=null){
			if(isEnd(mVideoView.getCurrentPosition(), mVideoView.getDuration())){
				Logger.i("播放完成");
				onComplet();
			}else{
				// Seeking pauses playback (see onStartTrackingTouch), so playback is resumed here
				// and updates restart after 1 s.
				mVideoView.start();
				mPauseButton.setImageResource(R.drawable.pause);
				mHandler.sendEmptyMessageDelayed(START_UPDATE, 1000);
			}
		}
	}
	
	public void setMediaPlayer(IjkVideoView videoView) {
		mVideoView = videoView;
		updatePausePlay();
		// Registers for seek completion so that playback resumes or the end is detected after each
		// drag.
		mVideoView.setOnSeekCompleteListener(this);
	}
	
	public void onCompletion(IjkVideoView iMediaPlayer) {
		mVideoView = iMediaPlayer;
		onComplet();
	}
	
	private void onComplet(){
		mPauseButton.setImageResource(R.drawable.play);
		// Stops the polling loop 1 s later, not at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeCallBack();
			}
		}, 1000);
		isRePlay = true;
		isCompleate = true;
	}
	
	private void findViewId(ViewGroup v){
		seek_bar_ll = (LinearLayout) v.findViewById(R.id.seek_bar_ll);
		iv_zoom_out = (ImageView) v.findViewById(R.id.iv_zoom_out);
		mZoomRl = (RelativeLayout) v.findViewById(R.id.rl_zoom_out);
        mPauseButton = (ImageView) v.findViewById(R.id.iv_pause);
        mPauseRl = (RelativeLayout)v.findViewById(R.id.rl_pause);
        if(mPauseRl != null){
        	mPauseRl.requestFocus();
        	mPauseRl.setOnClickListener(mPauseListener);
        }
        
        seeker = (SeekBar) v.findViewById(R.id.setting_view_bright_seekbar);
        seeker.setOnSeekBarChangeListener(mSeekListener);
        seeker.setThumbOffset(1);
        seeker.setMax(1000);
        seeker.setEnabled(mDropProgress);
        
        mEndTime = (TextView) v.findViewById(R.id.tv_end_time);
        mCurrentTime = (TextView) v.findViewById(R.id.tv_start_time);
        if(mOnCreateViewListener != null){
        	mOnCreateViewListener.onInitViewSuccess();
        }
        mZoomRl.setVisibility( isShowZoomOut ? View.VISIBLE:View.GONE);
        if(mZoomRl != null){
        	mZoomRl.requestFocus();
        	mZoomRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(onClickZoomOutListener != null){
						onClickZoomOutListener.onZoomOutCLick();
					}
				}
			});
        }
	}
	
	private void updatePausePlay() {
		if(mPauseRl != null  && mVideoView != null){
			if(isCompleate){
				mPauseButton.setImageResource(R.drawable.play);
			}else{
		        // Shows the pause icon when the video is playing or dragging is enabled, and the
		        // play icon otherwise.
		        if (mVideoView.isPlaying() || mDropProgress) {
		        	mPauseButton.setImageResource(R.drawable.pause);
		        } else {
		        	mPauseButton.setImageResource(R.drawable.play);
		        }
			}
		}else{
			Logger.e("mPauseRl == null || mPlayer == null return");
		}
    }
	

	private void doPauseResume() {
		if(mVideoView != null){
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPauseButton.setImageResource(R.drawable.play);
			} else {
				mVideoView.start();
				mPauseButton.setImageResource(R.drawable.pause);
			}
		}
    }
	
	public boolean isShowProView() {
		return isShowProView;
	}

	public void setShowProView(boolean isShowProView) {
		this.isShowProView = isShowProView;
	}

	private boolean initController(Context context){
		this.mContext = context;
		return true;
	}
    
    public void setInstantSeeking(boolean seekWhenDragging) {
    }

    
    public void setOnShownListener(OnShownListener l) {
    	mShownListener = l;
    }
    
    public void setOnHiddenListener(OnHiddenListener l) {
    	mHiddenListener = l;
    }
    
    /**
     * The bar is inflated in the constructor, so a listener set afterwards is notified right away.
     */
    public void setOnCreateViewListener(OnCreateViewListener mOnCreateViewListener) {
		this.mOnCreateViewListener = mOnCreateViewListener;
		if (mOnCreateViewListener != null && view != null) {
			mOnCreateViewListener.onInitViewSuccess();
		}
	}

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
        	doPauseResume();
        	// Runs after doPauseResume has already toggled playback; after completion it also
        	// seeks to 0, starts, restarts polling and clears both end flags.
        	if(isRePlay){
        		if(mVideoView != null){
        			// 播放完成后点击则从头重播
        			mVideoView.seekTo(0);
        			mVideoView.start();
        			mHandler.sendEmptyMessage(START_UPDATE);
        			isRePlay = false;
        			isCompleate = false;
        		}
        	}
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        	if(bar != null && mVideoView != null){
        		// Pauses and stops polling while the thumb moves, so refreshes do not move the bar
        		// under the user's finger.
        		mVideoView.pause();
    			mPauseButton.setImageResource(R.drawable.play);
    			removeCallBack();
        	}
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (bar == null || mVideoView == null  || !fromuser) {
                return;
            }
            isRePlay = false;
            // Whole seconds per thousandth of the bar. Example: duration 200 000 ms gives 200, and
            // progress 500 gives 100 000 ms, halfway through; integer division drops the
            // remainder, so a 1 999 ms duration gives 1.
            long duration = mVideoView.getDuration()/1000;
            currentPos = progress * duration;

            String time = generateTime(currentPos);
            if (mCurrentTime != null) {
            	mCurrentTime.setText(time);
            }
        }
        
        public void onStopTrackingTouch(SeekBar bar) {
        	if(bar != null && mVideoView != null){
        		Logger.i("onStopTrackingTouch seekTo currentPos = "+currentPos);
        		// The cast assumes the position fits in an int of milliseconds.
        		mVideoView.seekTo((int) currentPos);
        		mHandler.sendEmptyMessageDelayed(UPDATE_BUTTON, 200);
        		startCallBack();
        	}
        }
    };

    
    private boolean isEnd(long cPos,long duration){
    	return (cPos-duration>=0);
    }
    
	private long setUpdate() {
		long duration = mVideoView.getDuration();
		if (mEndTime != null)
			mEndTime.setText(generateTime(duration));
		currentPos = mVideoView.getCurrentPosition();
		// A position past the duration is returned without updating the current-time label.
		if(currentPos > duration){
			return currentPos;
		}else{
			mCurrentTime.setText(generateTime(currentPos));
		}
		return currentPos;
	}
    
	private void seekBar(long size){
    	if(mVideoView != null){
    		long mMax = mVideoView.getDuration();
    		int sMax = seeker.getMax();
    		if (mMax > 0) {
    			// Maps milliseconds onto the 0–1000 bar. Example: 30 000 of 120 000 ms gives 1000
    			// × 30 000 / 120 000 = 250; a duration of 0 or less leaves the bar unchanged.
    			seeker.setProgress((int) (sMax * size / mMax));
    		}
    	}
	}
    
    private static String generateTime(long position) {
    	// Example: 3 725 000 ms gives 3 725 s, shown as 01:02:05; 65 000 ms has no hours, so it is
    	// shown as 01:05.
    	int totalSeconds = (int) (position / 1000);
    	int seconds = totalSeconds % 60;
    	int minutes = (totalSeconds / 60) % 60;
    	int hours   = totalSeconds / 3600;
    	return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() :
    		String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }
    
    public void show() {
		view.setVisibility(View.VISIBLE);
		if(mPauseRl != null){
			mPauseRl.requestFocus();
		}
		updatePausePlay();
		// Each show restarts the polling loop through START_UPDATE; hide stops it.
		mHandler.sendEmptyMessage(START_UPDATE);
		if (mShownListener != null) {
			mShownListener.onShown();
		}
    }
    
    public void hide() {
    	removeCallBack();
    	view.setVisibility(View.GONE);
    	if (mHiddenListener != null) {
    		mHiddenListener.onHidden();
    	}
    }


	public void setSeekBarbBackground(int colorRes){
		// setBackgroundColor takes a color value, not a resource id, so callers must pass a
		// resolved color.
		seek_bar_ll.setBackgroundColor(colorRes);
	}
    
    private final class MyRunnabe implements Runnable {
		public MyRunnabe() {
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			// Schedules itself again every 500 ms until removeCallBack removes it.
			mHandler.postDelayed(this, UPDATETIME);
		}
	}
    
    public interface OnShownListener {
		void onShown();
	}
    
    public interface OnHiddenListener {
		void onHidden();
	}
    
    public interface OnCreateViewListener{
		void onInitViewSuccess();
	}
    
    public interface OnClickZoomOutListener{
		void onZoomOutCLick();
	}
	
    public void setOnDropAble(boolean isDrop) {
        mDropProgress = isDrop;
        // seeker exists only after the constructor has run findViewId, which happens before any
        // setter can be called.
        seeker.setEnabled(mDropProgress);
    }
	
	public int getHeight(){
		return view.getHeight();
	}
}
