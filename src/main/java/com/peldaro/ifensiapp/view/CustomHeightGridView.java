package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of all its rows, so it can sit inside a scrolling parent.
 */
public class CustomHeightGridView extends GridView {

    public CustomHeightGridView(Context context) {
        super(context);
    }

    public CustomHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
