/*
 * A ViewPager that turns an IllegalArgumentException from its touch handling into a false return,
 * so the event is neither intercepted nor consumed and the exception does not propagate.
 */
package com.peldaro.ifensiapp.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：缩放手势中多指抬起时 ViewPager 会抛 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉它，当作不拦截/不处理。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; any other exception from the pager still
            // propagates.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
