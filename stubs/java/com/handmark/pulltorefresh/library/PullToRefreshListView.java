/* Stand-in for the handmark pull-to-refresh library (com.handmark.pulltorefresh), which no registry here serves: written from the app's calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.slidedelete.SwipeMenu;
import com.handmark.slidedelete.SwipeMenuCreator;
import com.handmark.slidedelete.SwipeMenuItem;

/**
 * Pull-to-refresh around a ListView. The pull-from-start label sits in a list header, so item
 * positions seen by OnItemClickListener start at 1. With a SwipeMenuCreator set, each row can be
 * swiped left to reveal its menu; a tap on a menu button reports the row's adapter position.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private ListAdapter mAdapter;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new SwipeListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    /**
     * Only the start label is moved into the list as a header; the end label stays below the list
     * in the outer layout, whereas the library also adds its footer to the list as a footer view.
     */
    @Override
    protected void addHeaderLabel(View label) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        getRefreshableView().addHeaderView(holder, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(mMenuCreator != null && adapter != null ? new MenuAdapter(adapter) : adapter);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /** Wraps the app's adapter so that each row is a MenuRow holding the app's row view. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mInner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mInner.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row = new MenuRow(getContext(), content, menu);
            }
            row.mPosition = position;
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }

    /** A row: the app's view at full width, followed on the right by the menu buttons. */
    private class MenuRow extends ViewGroup {
        final View mContent;
        final LinearLayout mMenuView;
        int mPosition;

        MenuRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            mContent = content;
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollTo(0, 0);
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(mMenuView);
        }

        int getMenuWidth() {
            return mMenuView.getMeasuredWidth();
        }

        void swipeTo(int x) {
            scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            mContent.layout(0, 0, w, b - t);
            mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    /** The hosted ListView: a mostly horizontal drag on a MenuRow slides it instead of scrolling. */
    private class SwipeListView extends ListView {
        private final int mTouchSlop;
        private MenuRow mTouchRow, mOpenRow;
        private float mDownX, mDownY;
        private int mStartScroll;
        private boolean mSwiping;

        SwipeListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (mMenuCreator == null) {
                return super.dispatchTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mSwiping = false;
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                    mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                    if (mOpenRow != null && mOpenRow != mTouchRow) {
                        mOpenRow.scrollTo(0, 0);
                        mOpenRow = null;
                    }
                    mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                            && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        mSwiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSwiping) {
                        mTouchRow.swipeTo((int) (mStartScroll - dx));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mSwiping) {
                        mSwiping = false;
                        if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                            mTouchRow.swipeTo(mTouchRow.getMenuWidth());
                            mOpenRow = mTouchRow;
                        } else {
                            mTouchRow.scrollTo(0, 0);
                        }
                        return true;
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
