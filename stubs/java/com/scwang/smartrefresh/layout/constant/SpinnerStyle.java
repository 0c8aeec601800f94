/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer shows: Translate pushes the content aside, FixedFront lies over it. */
public enum SpinnerStyle {
    Translate, FixedFront
}
