/* Stand-in for the handmark pull-to-refresh library (com.handmark.pulltorefresh), which no registry here serves: written from the app's calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Hosts one scrollable view (the refreshable view). Dragging down while it is at its start, or up
 * while it is at its end (Mode.BOTH only), past a threshold and releasing starts a refresh: a label
 * shows and the listener is called; onRefreshComplete hides the label again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist in this stub; the library also has others, such as DISABLED and
     * PULL_FROM_END, so code calling those will not compile against it.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The labels are fixed strings with no arrow, image or progress spinner, unlike the library,
     * which reads its label text from string resources and shows an animated indicator beside it.
     */
    private static final String PULL_START = "下拉刷新";
    private static final String RELEASE_START = "松开刷新";
    private static final String REFRESHING = "正在刷新...";
    private static final String PULL_END = "上拉加载更多";
    private static final String RELEASE_END = "松开加载更多";
    private static final String LOADING = "正在加载...";

    T mRefreshableView;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private Mode mMode = Mode.BOTH;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mThreshold;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDownAtStart, mDownAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The hosted view is built from the same attrs and keeps the padding.
        setPadding(0, 0, 0, 0);
        // A refresh is armed by a fixed 60dp of finger travel here, while the library compares the
        // pull distance with the size of its header or footer.
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLabel = createLabel(context);
        mFooterLabel = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addHeaderLabel(mHeaderLabel);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    /** Makes the hosted view; attrs are the ones this view was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the pull-from-start label; by default above the refreshable view. */
    protected void addHeaderLabel(View label) {
        super.addView(label, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children declared inside this view in a layout go into a hosted ScrollView. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only a hosted ScrollView takes layout children in this stub, and it ignores the index;
        // any other hosted view gets them added beside it in this LinearLayout, whereas the
        // library hands them to any hosted ViewGroup.
        if (mRefreshableView instanceof ScrollView) {
            ((ScrollView) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing label and calls the pull-down listener, as a pull from the start would. */
    public void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    /**
     * Both labels vanish at once here; the library scrolls its header or footer back out of sight.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        hideLabels();
    }

    private void hideLabels() {
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    protected boolean isReadyForPullStart() {
        return !mRefreshableView.isShown() || !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.isShown() || !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mRefreshing && isEnabled()) {
            float dy = ev.getY() - mDownY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDownAtStart = isReadyForPullStart();
                    mDownAtEnd = mMode == Mode.BOTH && isReadyForPullEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownAtStart && dy > mTouchSlop) {
                        showLabel(mHeaderLabel, dy > mThreshold ? RELEASE_START : PULL_START);
                    } else if (mDownAtEnd && -dy > mTouchSlop) {
                        showLabel(mFooterLabel, -dy > mThreshold ? RELEASE_END : PULL_END);
                    } else {
                        hideLabels();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownAtStart && dy > mThreshold) {
                        startRefresh(true);
                    } else if (mDownAtEnd && -dy > mThreshold) {
                        startRefresh(false);
                    } else {
                        hideLabels();
                    }
                    mDownAtStart = mDownAtEnd = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    hideLabels();
                    mDownAtStart = mDownAtEnd = false;
                    break;
            }
        }
        // Every event is still passed down and nothing is intercepted, so the hosted view keeps
        // scrolling during a pull and does not move; the library intercepts the gesture and drags
        // the content along with its header or footer.
        return super.dispatchTouchEvent(ev);
    }

    private void showLabel(TextView label, String text) {
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (fromStart) {
            mFooterLabel.setVisibility(GONE);
            showLabel(mHeaderLabel, REFRESHING);
        } else {
            mHeaderLabel.setVisibility(GONE);
            showLabel(mFooterLabel, LOADING);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
