/* Stand-in for XRecyclerView (the app's copy in package xrecyclerview), which no registry here serves: written from the app's calls. */
package xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView whose rows are: a pull-to-refresh header, the added header views, the app
 * adapter's rows, and a load-more footer. So the app's rows start at getHeaderViewsCount().
 * Dragging down at the top past a threshold calls LoadingListener.onRefresh; coming to rest at the
 * bottom calls onLoadMore. refreshComplete/loadComplete hide the header/footer label again.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** onScrollUp: the content moved towards its end (finger up); onScrollDown: towards its start. */
    public interface OnScrolledListener {
        void onScrollUp();

        void onScrollDown();
    }

    /** placedTop: a scroll towards the start reached the top; onUpWard: the content moved towards its end. */
    public interface OnChangeScrollListener {
        void placedTop();

        void onUpWard();
    }

    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private final TextView mRefreshLabel;
    private final TextView mFooterLabel;
    private final FrameLayout mRefreshHeader;
    private final FrameLayout mFooter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final Map<View, Integer> mHeaderTypes = new HashMap<>();
    private int mNextHeaderType = -20000;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private View mEmptyView;
    private LoadingListener mLoadingListener;
    private OnScrolledListener mOnScrolledListener;
    private OnChangeScrollListener mOnChangeScrollListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing, mLoading;
    private final int mThreshold;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDownAtTop;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Every change rebinds all rows: the app offsets positions by the header count itself
            // in some places and not in others, so ranges are not passed on.
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshLabel = createLabel(context);
        mFooterLabel = createLabel(context);
        mRefreshHeader = wrapLabel(context, mRefreshLabel);
        mFooter = wrapLabel(context, mFooterLabel);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && mLoadingListener != null && !mLoading && !mRefreshing
                        && mAdapter != null && mAdapter.getItemCount() > 0 && isAtBottom()) {
                    mLoading = true;
                    // The footer here is only a text label; XRecyclerView's loading-more footer
                    // also shows a progress indicator beside its text.
                    mFooterLabel.setText("正在加载...");
                    mFooterLabel.setVisibility(VISIBLE);
                    mLoadingListener.onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (mOnScrolledListener != null) {
                        mOnScrolledListener.onScrollUp();
                    }
                    if (mOnChangeScrollListener != null) {
                        mOnChangeScrollListener.onUpWard();
                    }
                } else if (dy < 0) {
                    if (mOnScrolledListener != null) {
                        mOnScrolledListener.onScrollDown();
                    }
                    if (mOnChangeScrollListener != null && isAtTop()) {
                        mOnChangeScrollListener.placedTop();
                    }
                }
            }
        });
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    private static FrameLayout wrapLabel(Context context, TextView label) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        super.setAdapter(mWrapAdapter);
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (mWrapAdapter != null) {
            mWrapAdapter.applySpans();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnScrolledListener(OnScrolledListener listener) {
        mOnScrolledListener = listener;
    }

    public void setOnChangeScrollListener(OnChangeScrollListener listener) {
        mOnChangeScrollListener = listener;
    }

    /** While the app adapter has no rows the empty view shows in place of this list. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null && mAdapter != null) {
            boolean empty = mAdapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public void addHeaderView(View view) {
        if (mHeaderViews.contains(view)) {
            return;
        }
        mHeaderViews.add(view);
        if (!mHeaderTypes.containsKey(view)) {
            mHeaderTypes.put(view, mNextHeaderType--);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** The refresh header row plus the added header views. */
    public int getHeaderViewsCount() {
        return 1 + mHeaderViews.size();
    }

    public XRecyclerView setHeaderTextColor(int color) {
        mRefreshLabel.setTextColor(color);
        return this;
    }

    public XRecyclerView setFooterTextColor(int color) {
        mFooterLabel.setTextColor(color);
        return this;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /** Scrolls to the top, shows the refreshing label and calls onRefresh, as a pull would. */
    public void refreshing() {
        if (mRefreshing || mLoadingListener == null) {
            return;
        }
        scrollToPosition(0);
        startRefresh();
    }

    private void startRefresh() {
        mRefreshing = true;
        mRefreshLabel.setText("正在刷新...");
        mRefreshLabel.setVisibility(VISIBLE);
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshLabel.setVisibility(GONE);
    }

    /** Ends loading more, and a refresh still showing too. */
    public void loadComplete() {
        mLoading = false;
        mFooterLabel.setVisibility(GONE);
        if (mRefreshing) {
            refreshComplete();
        }
    }

    /** The first row (the refresh header) is laid out at the top edge. */
    private boolean isAtTop() {
        View first = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(0);
        return getChildCount() == 0 || (first != null && first.getTop() >= getPaddingTop());
    }

    /** The last row (the footer) is laid out within the bottom edge. */
    private boolean isAtBottom() {
        int last = getAdapter() == null ? -1 : getAdapter().getItemCount() - 1;
        View footer = getLayoutManager() == null || last < 0 ? null : getLayoutManager().findViewByPosition(last);
        return footer != null && footer.getBottom() <= getHeight() - getPaddingBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRefreshEnabled && !mRefreshing && mLoadingListener != null) {
            float dy = ev.getY() - mDownY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDownAtTop = isAtTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownAtTop && dy > mTouchSlop && isAtTop()) {
                        // Only the label text changes while pulling, and the header row keeps its
                        // height, unlike XRecyclerView, whose refresh header grows with the drag
                        // and shows an arrow that turns once the pull passes the release point.
                        mRefreshLabel.setText(dy > mThreshold ? "松开刷新" : "下拉刷新");
                        mRefreshLabel.setVisibility(VISIBLE);
                    } else {
                        mRefreshLabel.setVisibility(GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownAtTop && dy > mThreshold && isAtTop()) {
                        startRefresh();
                    } else {
                        mRefreshLabel.setVisibility(GONE);
                    }
                    mDownAtTop = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mRefreshLabel.setVisibility(GONE);
                    mDownAtTop = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts the refresh header, the header views and the footer around the app adapter's rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private int innerPosition(int position) {
            return position - getHeaderViewsCount();
        }

        private boolean isInner(int position) {
            return position >= getHeaderViewsCount() && position < getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return getHeaderViewsCount() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeaderViewsCount()) {
                return mHeaderTypes.get(mHeaderViews.get(position - 1));
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return mAdapter.getItemViewType(innerPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return isInner(position) ? mAdapter.getItemId(innerPosition(position)) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(mFooter);
            }
            for (Map.Entry<View, Integer> entry : mHeaderTypes.entrySet()) {
                if (entry.getValue() == viewType) {
                    return new SimpleHolder(entry.getKey());
                }
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(position)) {
                mAdapter.onBindViewHolder(holder, innerPosition(position));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(position)) {
                mAdapter.onBindViewHolder(holder, innerPosition(position), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            applySpans();
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /** In a grid, header and footer rows take the whole width; app rows keep their span sizes. */
        void applySpans() {
            if (!(getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            final GridLayoutManager.SpanSizeLookup appLookup = grid.getSpanSizeLookup();
            if (appLookup instanceof WrappedLookup) {
                return;
            }
            grid.setSpanSizeLookup(new WrappedLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mWrapAdapter == null || !mWrapAdapter.isInner(position)) {
                        return grid.getSpanCount();
                    }
                    return appLookup.getSpanSize(mWrapAdapter.innerPosition(position));
                }
            });
        }
    }

    private abstract static class WrappedLookup extends GridLayoutManager.SpanSizeLookup {
    }
}
