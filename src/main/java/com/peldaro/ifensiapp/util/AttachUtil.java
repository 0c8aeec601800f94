package com.peldaro.ifensiapp.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Checks whether scrollable views are scrolled to their very top.
 */
public class AttachUtil {

    public static boolean isAdapterViewAttach(AbsListView absListView) {
        // Null or empty lists count as at the top.
        if (absListView == null || absListView.getChildCount() <= 0) {
            return true;
        }

        View firstView = absListView.getChildAt(0);
        // The first item, visible and not clipped above the list's top edge, counts as at the top.
        if (absListView.getFirstVisiblePosition() == 0 && firstView.getTop() >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isScrollViewAttach(ScrollView scrollView) {
        if (scrollView == null || scrollView.getScrollY() <= 0) {
            return true;
        }
        return false;
    }
}
