package com.peldaro.ifensiapp.view.wheelview;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(TimeWheelView wheel);
    
    /**
     * Each callback has both a TimeWheelView and a WheelView overload, so implementers define all
     * four.
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(TimeWheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
