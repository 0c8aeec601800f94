/*
 * A WheelView whose start and finish notifications walk scrollingListeners directly and pass this
 * wheel to each listener, in the order the listeners were added.
 */
package com.peldaro.ifensiapp.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel used for times: a WheelView whose scrolling listeners get their TimeWheelView callbacks.
 */
public class TimeWheelView extends WheelView {

    public TimeWheelView(Context context) {
        super(context);
    }

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void notifyScrollingStarted() {
        // scrollingListeners is package-private in WheelView, so this subclass in the same package
        // can read it.
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
