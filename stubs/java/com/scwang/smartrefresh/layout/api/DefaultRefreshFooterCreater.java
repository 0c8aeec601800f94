/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer of each SmartRefreshLayout that has none of its own. */
public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
