/*
 * Lets the user drag this layout's content to the left, then either dismisses it or springs it
 * back. Touch events arrive through onTouch, which measures the horizontal drag from ACTION_DOWN,
 * scrolls the content while dragging, and on release starts a Scroller animation. computeScroll
 * then drives that animation and calls the listener when a dismiss animation ends. isFinish links
 * the two: it is set when release chooses dismissal and cleared when the listener fires.
 */
package com.peldaro.ifensiapp.ui.liveroom.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 可向左滑动关闭的布局：内容跟随手指向左移动，松手时超过宽度的三分之一则滑出并通知监听，否则回弹。
 * 它自己作为 OnTouchListener 设置给自己（或子 view）。
 */
public class SildingLayout extends RelativeLayout implements View.OnTouchListener {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnSildingFinishListener mListener;
    /**
     * Raw screen X at ACTION_DOWN. Raw coordinates are used because they stay steady while the
     * content itself scrolls.
     */
    private float downX;
    private boolean isSilding;
    private boolean isFinish;

    public SildingLayout(Context context) {
        this(context, null);
    }

    public SildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - event.getRawX();
                // Dragging starts only after a leftward move beyond the touch slop; a rightward
                // move gives a negative dx and never starts it.
                if (!isSilding && dx > mTouchSlop) {
                    isSilding = true;
                }
                if (isSilding) {
                    // Clamped at 0 so the content cannot scroll right of its start; for example, a
                    // 120px leftward drag sets scroll X to 120.
                    scrollTo((int) Math.max(0, dx), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // One-third threshold: with a width of 900, a release at scroll X 300 or more
                    // slides out, and 299 springs back.
                    if (getScrollX() >= getWidth() / 3) {
                        isFinish = true;
                        startScroll(getWidth() - getScrollX());
                    } else {
                        startScroll(-getScrollX());
                    }
                    return true;
                }
                break;
        }
        // When the listener is this layout, it returns true so later events of the gesture keep
        // arriving. On a child it returns false, leaving non-drag events to the child's own
        // handling.
        return v == this;
    }

    private void startScroll(int delta) {
        // The duration in milliseconds equals the distance in pixels; for example, 600px of travel
        // takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // The listener fires once per dismissal, because isFinish is cleared before the call.
            if (mScroller.isFinished() && isFinish) {
                isFinish = false;
                if (mListener != null) {
                    mListener.onSildingFinish();
                }
            }
        }
    }
}
