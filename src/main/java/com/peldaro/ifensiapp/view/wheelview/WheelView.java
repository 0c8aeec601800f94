/*
 * Shows the adapter's rows in a vertical ScrollView five rows tall, with two empty rows at each
 * end so any item can sit in the middle band between two drawn lines. The current item is kept as
 * an index, and a scroll offset of index * itemHeight puts it in that band. A drag raises the
 * scrolling flag and sends a start notification. After release, a polling runnable waits until the
 * scroll position stops changing; settle then snaps to the nearest index and sends the finish
 * notification. scroll moves by a number of items with its own timed finish, and adapter data
 * changes rebuild all rows.
 */
package com.peldaro.ifensiapp.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker over its adapter's items: five rows show, the middle one (between the two lines)
 * is the current item. Dragging or flinging scrolls it; when it comes to rest it snaps to the nearest
 * item and the scrolling listeners are told.
 */
public class WheelView extends ScrollView {

    /**
     * The middle of five rows is index 2 (5 / 2), which is both the number of padding rows at each
     * end and the row framed by the lines.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    /** How often a released wheel is checked for having come to rest. */
    private static final int SETTLE_CHECK_MS = 50;

    private LinearLayout itemsLayout;
    private int itemHeight;
    private Paint linePaint;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean scrolling;
    private Runnable pendingFinish;
    final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    private final Runnable settleCheck = new Runnable() {
        // -1 never equals a scroll position here, so after each reset two readings SETTLE_CHECK_MS
        // apart must match before settle runs.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            // Reset so the next release starts a fresh comparison.
            lastY = -1;
            settle();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 a row is 120 px, so the wheel is 600 px tall.
        itemHeight = (int) (ITEM_HEIGHT_DP * density);
        linePaint = new Paint();
        linePaint.setColor(0xFFDDDDDD);
        // At least 1 px, so the lines stay visible where density is below 1 (for example 0.75
        // still draws 1 px).
        linePaint.setStrokeWidth(Math.max(1, density));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly five rows whatever the parent allows; width is measured
        // normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Items set before the first layout could not be scrolled to yet.
        if (!scrolling) {
            // Skipped while scrolling, so a layout pass during a drag or fling does not pull the
            // wheel back to the old index.
            scrollTo(0, currentItem * itemHeight);
        }
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is detached first, so its later changes no longer rebuild this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Clamped to 0..count-1: with 10 items, 15 becomes 9 and -3 becomes 0, and with no adapter
        // or no items it is 0. No listener hears of this jump.
        currentItem = clampIndex(index);
        scrollTo(0, currentItem * itemHeight);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Moves the wheel by itemsToScroll items; the listeners see the scrolling start now and finish
     * after time ms (at once for 0).
     */
    public void scroll(int itemsToScroll, int time) {
        // Any pending settle check or earlier timed finish is cancelled, so neither can send a
        // finish for this new scroll.
        removeCallbacks(settleCheck);
        removeCallbacks(pendingFinish);
        pendingFinish = null;
        scrolling = true;
        notifyScrollingStarted();
        // Example: at item 8 of 10, scroll(3, 400) lands on 9, not 11.
        currentItem = clampIndex(currentItem + itemsToScroll);
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                scrolling = false;
                notifyScrollingFinished();
            }
        };
        // With a positive time, the finish fires after time ms whether or not the smooth scroll
        // has ended by then.
        if (time > 0) {
            smoothScrollTo(0, currentItem * itemHeight);
            pendingFinish = finish;
            postDelayed(finish, time);
        } else {
            scrollTo(0, currentItem * itemHeight);
            finish.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending settle check and timed finish but leaves the
                // scrolling flag as it is, so a drag that follows a fling sends no second start.
                removeCallbacks(settleCheck);
                removeCallbacks(pendingFinish);
                pendingFinish = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    // Start is sent on the first move, not on down, so a tap without movement
                    // sends neither start nor finish, although the settle check still snaps the
                    // position.
                    scrolling = true;
                    notifyScrollingStarted();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ScrollView handles the release first, which is where it begins any fling that
                // the settle check then waits out.
                boolean handled = super.onTouchEvent(ev);
                // A fling may still be running: wait until the wheel rests.
                postDelayed(settleCheck, SETTLE_CHECK_MS);
                return handled;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling runnable from rescheduling itself once the view has left the window.
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas scrolls with the items; the lines around the current item stay in the middle.
        float top = getScrollY() + itemHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    private void settle() {
        // Rounding picks the nearest item: scrollY 170 with 120 px rows is 1.42, giving item 1 at
        // offset 120, while 190 is 1.58, giving item 2 at 240.
        int index = clampIndex(Math.round(getScrollY() / (float) itemHeight));
        currentItem = index;
        if (getScrollY() != index * itemHeight) {
            smoothScrollTo(0, index * itemHeight);
        }
        // The flag allows at most one finish per start, and none for a release that never moved.
        if (scrolling) {
            scrolling = false;
            notifyScrollingFinished();
        }
    }

    protected void notifyScrollingStarted() {
        // Looping over a copy lets a listener add or remove listeners inside its own callback.
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int clampIndex(int index) {
        int count = getItemsCount();
        // With no items every index maps to 0, so an empty wheel has currentItem 0.
        return count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
    }

    /** Empty rows above and below let the first and last items reach the middle. */
    private void rebuildItems() {
        // Every row is rebuilt from scratch; getItem and getEmptyItem always receive a null
        // convertView here.
        itemsLayout.removeAllViews();
        for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
            addItem(emptyItem());
        }
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            View item = viewAdapter.getItem(i, null, itemsLayout);
            // A null row from the adapter is replaced by an empty one, so item i stays at the
            // offset i * itemHeight that scrolling relies on.
            addItem(item != null ? item : emptyItem());
        }
        for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
            addItem(emptyItem());
        }
        // Re-clamped because the new data may be shorter: current item 7 with a new count of 4
        // becomes 3.
        currentItem = clampIndex(currentItem);
        scrollTo(0, currentItem * itemHeight);
    }

    private View emptyItem() {
        View view = viewAdapter == null ? null : viewAdapter.getEmptyItem(null, itemsLayout);
        // A plain View fills in when there is no adapter or it gives no empty row, so the padding
        // rows are always present.
        return view != null ? view : new View(getContext());
    }

    private void addItem(View item) {
        // Each row is forced to itemHeight whatever its own size, so item offsets stay exact
        // multiples of itemHeight.
        itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }
}
