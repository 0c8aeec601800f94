/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

/** Shown at the bottom of a SmartRefreshLayout while it loads more, or when there is no more data. */
public interface RefreshFooter extends RefreshInternal {
    /** Switches the footer to (or from) its "no more data" state; returns true when it has one. */
    boolean setNoMoreData(boolean noMoreData);
}
