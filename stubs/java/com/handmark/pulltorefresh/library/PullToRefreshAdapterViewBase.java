/* Stand-in for the handmark pull-to-refresh library (com.handmark.pulltorefresh), which no registry here serves: written from the app's calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Pull-to-refresh around a list or grid; the list calls pass through to the hosted view. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    /** onScrollUp: the content moved towards its end (finger up); onScrollDown: towards its start. */
    public interface OnScrolledListener {
        void onScrollUp();

        void onScrollDown();
    }

    private AbsListView.OnScrollListener mOnScrollListener;
    private OnScrolledListener mOnScrolledListener;
    private int mLastFirstItem, mLastFirstTop;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                reportDirection(view, firstVisibleItem);
            }
        });
    }

    private void reportDirection(AbsListView view, int firstVisibleItem) {
        if (view.getChildCount() == 0) {
            return;
        }
        int top = view.getChildAt(0).getTop();
        boolean towardsEnd = firstVisibleItem > mLastFirstItem
                || (firstVisibleItem == mLastFirstItem && top < mLastFirstTop);
        boolean towardsStart = firstVisibleItem < mLastFirstItem
                || (firstVisibleItem == mLastFirstItem && top > mLastFirstTop);
        mLastFirstItem = firstVisibleItem;
        mLastFirstTop = top;
        if (mOnScrolledListener != null) {
            if (towardsEnd) {
                mOnScrolledListener.onScrollUp();
            } else if (towardsStart) {
                mOnScrolledListener.onScrollDown();
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * The empty view is handed straight to the hosted list and stays where the layout placed it;
     * the library moves it into its own frame around the list.
     */
    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        mOnScrolledListener = listener;
    }
}
