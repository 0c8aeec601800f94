/* Stand-in for com.xiang.util.softkeyboard, which no registry here serves: written from the app's calls. */
package com.xiang.util.softkeyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity window's visible height: when it shrinks by more than 200 px the soft
 * keyboard is reported shown, when it grows back by as much, hidden; height is the change in px.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (mVisibleHeight == 0) {
                    mVisibleHeight = visibleHeight;
                    return;
                }
                int change = mVisibleHeight - visibleHeight;
                if (change > MIN_KEYBOARD_HEIGHT) {
                    mVisibleHeight = visibleHeight;
                    if (mListener != null) {
                        mListener.keyBoardShow(change);
                    }
                } else if (-change > MIN_KEYBOARD_HEIGHT) {
                    mVisibleHeight = visibleHeight;
                    if (mListener != null) {
                        mListener.keyBoardHide(-change);
                    }
                }
            }
        });
    }

    public static void setOnSoftKeyBoardChangeListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).mListener = listener;
    }
}
