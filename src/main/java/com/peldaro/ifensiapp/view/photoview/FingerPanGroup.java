/*
 * Lets one finger drag the first child up or down while it is not zoomed, and reports the offset
 * and a fading alpha to the listener. onInterceptTouchEvent records the down point and claims the
 * gesture once a mostly vertical move passes the touch slop. From then on, onTouchEvent moves the
 * child by the raw Y distance from that down point. On release the hosting Activity finishes if
 * the child is past half of MAX_DISTANCE; otherwise it snaps back to 0. The dragging flag, set on
 * intercept and cleared on up or cancel, is what sends later events to the drag code.
 */
package com.peldaro.ifensiapp.view.photoview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.photoview.PhotoView;

/**
 * 图集大图外层：图片未放大时单指上下拖动图片，随距离变淡（回调 onAlphaChanged / onTranslationYChanged）；
 * 松手时拖过 MAX_DISTANCE 的一半就关闭页面，否则回到原处。
 */
public class FingerPanGroup extends FrameLayout {

    /**
     * Distance in pixels at which alpha reaches 0; half of it, 600, is the release threshold for
     * closing.
     */
    private static final int MAX_DISTANCE = 1200;

    public interface onAlphaChangedListener {
        void onAlphaChanged(float alpha);

        void onTranslationYChanged(float translationY);
    }

    private onAlphaChangedListener mListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public FingerPanGroup(Context context) {
        this(context, null);
    }

    public FingerPanGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAlphaChangeListener(onAlphaChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                // Vertical movement must beat twice the horizontal. Past the slop, dx 20 with dy
                // 50 intercepts (50 > 40), while dx 30 with dy 50 does not, so sideways swipes
                // stay with the pager.
                if (ev.getPointerCount() == 1 && !isZoomed() && dy > touchSlop && dy > dx * 2) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the ACTION_DOWN point, so the child follows the
                // finger, including the slop already moved before interception.
                moveTo(ev.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                View child = getChildAt(0);
                float translationY = child == null ? 0 : child.getTranslationY();
                // Releasing at translationY 700 closes the page (700 > 600), while 500 springs
                // back; outside an Activity context the child always springs back.
                if (Math.abs(translationY) > MAX_DISTANCE / 2 && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }

    private void moveTo(float translationY) {
        View child = getChildAt(0);
        if (child == null)
            return;
        child.setTranslationY(translationY);
        // Alpha falls linearly and stops at 0: translationY 300 gives 0.75, and 1200 or more gives
        // 0.
        float alpha = 1 - Math.min(1f, Math.abs(translationY) / MAX_DISTANCE);
        if (mListener != null) {
            mListener.onTranslationYChanged(translationY);
            mListener.onAlphaChanged(alpha);
        }
    }

    private boolean isZoomed() {
        View child = getChildAt(0);
        // Only a scale above 1.01 counts as zoomed, so a scale of 1 or barely above it still lets
        // the drag start.
        return child instanceof PhotoView && ((PhotoView) child).getScale() > 1.01f;
    }
}
