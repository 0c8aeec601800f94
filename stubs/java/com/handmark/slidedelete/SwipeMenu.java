/* Stand-in for the swipe-menu part of the app's pull-to-refresh library (com.handmark.slidedelete), which no registry here serves: written from the app's calls. */
package com.handmark.slidedelete;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The buttons revealed by swiping one list row to the left, filled by a SwipeMenuCreator. */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
