/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.api;

/** Shown at the top of a SmartRefreshLayout while it refreshes. */
public interface RefreshHeader extends RefreshInternal {
}
