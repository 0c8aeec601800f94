/*
 * Lets taps on the partly visible neighbour pages switch to those pages, and tells page click
 * handlers whether a touch was a plain tap on the current page. Each touch event is inspected
 * first, and the normal ViewPager handling still runs for every event.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 两侧露出相邻页的ViewPager（容器不裁剪子View）：点击两侧露出的页时翻到该页；
 * isCanClick 为 true 表示这次触摸是点在当前页上的点击，页面可以响应
 */
public class ClipViewPager extends ViewPager {

    /**
     * Read by page click handlers. It is reset on each press and cleared by a drag or by a tap
     * that switched pages.
     */
    public boolean isCanClick = true;

    private float downX, downY;
    private final int touchSlop;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                isCanClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used at both ends, so any movement past the system
                // touch slop counts as a drag.
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    isCanClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isCanClick) {
                    // 点在两侧的页上：翻到该页，不算作页面点击
                    int position = pageAt(ev.getRawX());
                    // -1 means there is no tagged page under the finger. A tap on the current page
                    // is left to its click handler.
                    if (position >= 0 && position != getCurrentItem()) {
                        isCanClick = false;
                        setCurrentItem(position);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 屏幕横坐标 rawX 处的页的位置（页的 tag 为其位置），没有时返回 -1
     */
    private int pageAt(float rawX) {
        int[] location = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (!(tag instanceof Integer) || child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getLocationOnScreen(location);
            float left = location[0];
            // The width is multiplied by scaleX so that a page shrunk by a page transformer is
            // hit-tested at about its drawn size.
            float right = left + child.getWidth() * child.getScaleX();
            if (rawX >= left && rawX < right) {
                return (Integer) tag;
            }
        }
        return -1;
    }
}
