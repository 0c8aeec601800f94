/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

/** The calls the app makes on a refresh layout handed to its listeners. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    /** Colour resources: the first is the primary (background) colour, the second the accent. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
