/*
 * Load-more footer that adds nothing to ClassicsFooter beyond its own type name.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 全局默认的加载更多 Footer（AppContext 中设置）
 */
public class CustomClassicsFooter extends ClassicsFooter {

    public CustomClassicsFooter(Context context) {
        super(context);
    }
}
