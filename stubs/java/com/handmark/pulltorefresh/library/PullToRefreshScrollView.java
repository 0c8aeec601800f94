/* Stand-in for the handmark pull-to-refresh library (com.handmark.pulltorefresh), which no registry here serves: written from the app's calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Pull-to-refresh around a ScrollView; children declared in the layout go into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** onScrollUp: the content moved towards its end (finger up); onScrollDown: towards its start. */
    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        default void onScrollUp() {
        }

        default void onScrollDown() {
        }
    }

    private ScrollListener mScrollListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs) {
            /** The content is measured unbounded, so lists inside it show every row. */
            @Override
            protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                                   int parentHeightMeasureSpec, int heightUsed) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
                        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mScrollListener != null) {
                    mScrollListener.onScrollChanged(l, t, oldl, oldt);
                    if (t > oldt) {
                        mScrollListener.onScrollUp();
                    } else if (t < oldt) {
                        mScrollListener.onScrollDown();
                    }
                }
            }
        };
        scrollView.setId(generateViewId());
        return scrollView;
    }
}
