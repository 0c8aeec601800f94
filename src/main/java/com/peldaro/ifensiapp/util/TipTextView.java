/*
 * A text view that appears on showTips and hides itself after SHOW_TIME milliseconds through a
 * posted runnable.
 */
package com.peldaro.ifensiapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 列表顶部的更新提示：showTips 显示一会后自动收起
 */
public class TipTextView extends TextView {

    private static final long SHOW_TIME = 2000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public TipTextView(Context context) {
        this(context, null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTips() {
        // Removing the pending hide first means repeated calls restart the full 2000 ms wait
        // rather than hiding early.
        removeCallbacks(hide);
        setVisibility(View.VISIBLE);
        postDelayed(hide, SHOW_TIME);
    }
}
