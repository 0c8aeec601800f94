/*
 * A design-library TabLayout with only pass-through constructors; its Tab and
 * OnTabSelectedListener are TabLayout's own nested types, also reachable through the XTabLayout
 * name.
 */
package com.peldaro.ifensiapp.view.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 排行榜的标签栏：即 design 库的 TabLayout（XTabLayout.Tab、XTabLayout.OnTabSelectedListener 为其 Tab 与监听）
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
