/*
 * Pages a ViewPager automatically. scrollRunnable moves to the next page and reposts itself every
 * interval while the autoScroll flag is set. Start, setInterval and attach each remove any pending
 * post before posting again, so only one run is queued. Detaching cancels the post but keeps the
 * flag, so reattaching resumes scrolling.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页，最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check lets stopAutoScroll end a run that had already been dequeued.
            if (!autoScroll)
                return;
            // With no adapter or a single page, the page stays the same but the runnable keeps
            // polling, so pages added later start scrolling.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // With 3 pages, the current item 2 gives next = 3, which is at least the count, so
                // paging wraps to 0.
                setCurrentItem(next >= getAdapter().getCount() ? 0 : next, true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        // While scrolling is on, the new interval takes effect at once, restarting the wait from
        // now.
        if (autoScroll) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, interval);
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, interval);
        }
    }
}
