/*
 * Shows one line of text that scrolls left in a loop when it is wider than the view and otherwise
 * stays still for a set time, reporting start and end to an optional listener. setText stores the
 * text; if the view has no width yet, a global layout listener captures the width once layout
 * happens. Either way, a play message (2) reaches the Handler, which calls playText. playText
 * measures the text and schedules either scroll ticks (0) or an end timer (1). Detaching removes
 * any pending messages and remembers them; attaching posts them again.
 */
package com.peldaro.ifensiapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * 自定义跑马灯TextView
 */
public class CustomerMarqueeTextView extends AppCompatTextView {
    private String mText;
    /**
     * Horizontal draw position of the text; it starts at 0 and becomes more negative with each
     * scroll tick.
     */
    private float mCoordinateX;
    /**
     * Text baseline. It is set in playText and stays 0 until the first play, so nothing drawn
     * before then is placed correctly.
     */
    private float y = 0;
    private float mTextWidth;
    private boolean mStopMarquee;
    private boolean mTickPending, mEndPending, mPlayPending;// Messages pending at detach, reposted on attach
    /**
     * Pixels moved per tick; a tick runs every 30 ms.
     */
    private int rate = 1;//动画每次移动的距离（px）
    /**
     * Delay in ms before onEnd fires for text that fits the view; it is not used for scrolling
     * text.
     */
    private long showTime = 10000L;// 默认只显示时间是10秒


    public CustomerMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        mText = text;

        // getWidth() returns 0 before the first layout, so the width is filled in later by the
        // layout listener.
        width = getWidth();
        if (width <= 0) {
            isHaveGlobalLayoutListener = true;
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } else {
            removeGlobalLayoutListener();
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mStopMarquee = false;
        super.onAttachedToWindow();
        if (mTickPending)
            mHandler.sendEmptyMessageDelayed(0, mCoordinateX == 0 ? 3 * 1000 : 30);
        if (mEndPending)
            mHandler.sendEmptyMessageDelayed(1, showTime);
        if (mPlayPending)
            mHandler.sendEmptyMessage(2);
        mTickPending = mEndPending = mPlayPending = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        mStopMarquee = true;
        // Pending scroll ticks (0), end timer (1) and play request (2) are removed and
        // remembered, so they are posted again on attach.
        mTickPending = mHandler.hasMessages(0);
        mEndPending = mHandler.hasMessages(1);
        mPlayPending = mHandler.hasMessages(2);
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText))
            canvas.drawText(mText, mCoordinateX, y, getPaint());
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * The no-argument Handler posts to the thread that built the view. what 0 = scroll tick, 1 =
     * end timer, 2 = play.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The text restarts once it is 10 px fully off the left edge. With a text
                    // width of 300 and a rate of 1, this happens after 311 ticks, about 9.3 s. The
                    // tick chain then stops until the next play.
                    if (Math.abs(mCoordinateX) > mTextWidth + 10) {
                        mCoordinateX = 0;
                        if (onPlayListener != null)
                            onPlayListener.onEnd();
                    } else {
                        mCoordinateX -= rate;
                        invalidate();
                        // The stop flag breaks the tick chain. Re-attaching clears it and posts a
                        // new tick if one was pending at detach.
                        if (!mStopMarquee) {
                            sendEmptyMessageDelayed(0, 30);
                        }
                    }
                    break;
                case 1:
                    if (onPlayListener != null)
                        onPlayListener.onEnd();
                    break;
                case 2:
                    playText(width);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Cached view width passed to playText. The layout listener fills it only while it is 0 or
     * less.
     */
    private int width = 0;
    private boolean isHaveGlobalLayoutListener = false;
    private MarqueeViewGlobalLayoutListener globalLayoutListener = new MarqueeViewGlobalLayoutListener();

    private void playText(int width) {
        // Places the baseline one text size below the top padding.
        y = getTextSize() + getPaddingTop();

        mTextWidth = TextUtils.isEmpty(mText) ? 0 : getPaint().measureText(mText);
        // Clearing old ticks and timers makes a new setText restart the cycle instead of running
        // two cycles at once.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        if (!TextUtils.isEmpty(mText)) {
            // Example: in a 500 px view, 620 px text scrolls after 3 s, while 400 px text stays at
            // x = 0 and ends after showTime.
            if (mTextWidth > width) {//文字宽度大于TextView宽度时，显示文字滚动动画
                mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
            } else {
                mCoordinateX = 0;
                invalidate();//执行invalidate会让系统重新执行一次Ondraw
                mHandler.sendEmptyMessageDelayed(1, showTime);
            }
            // onStart fires only for non-empty text. Empty text just cancels the old messages and
            // draws nothing.
            if (onPlayListener != null)
                onPlayListener.onStart();
        }
    }


    private class MarqueeViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Only the first layout that happens while no width is cached starts a play. Later
            // layouts are ignored while the listener stays registered.
            if (width > 0)
                return;
            width = getWidth();
            mHandler.sendEmptyMessage(2);
        }
    }

    @SuppressLint("NewApi")
    private void removeGlobalLayoutListener() {
        // The flag is cleared before removal, so only one attempt is made. Any exception from the
        // removal is ignored.
        if (isHaveGlobalLayoutListener) {
            isHaveGlobalLayoutListener = false;
            try {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } catch (Exception e) {

            }
        }
    }


    /**
     * onEnd fires either when scrolling text leaves the view or when the end timer runs out for
     * text that fits.
     */
    public interface OnPlayListener {
        void onStart();

        void onEnd();
    }

    private OnPlayListener onPlayListener;

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }
}
