/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** What a SmartRefreshLayout needs from its header and footer. */
public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The layout started (true) or finished (false) refreshing, for a header, or loading, for a footer. */
    void onActiveChanged(RefreshLayout layout, boolean active);
}
