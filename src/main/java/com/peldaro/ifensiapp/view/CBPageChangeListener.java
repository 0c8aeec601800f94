/*
 * Keeps a row of page indicator dots and a coloured background in step with a ViewPager, then
 * forwards every callback to an optional second listener. onPageSelected swaps the dot images, and
 * onPageScrolled blends the background between the colours of the two pages being crossed.
 */
package com.peldaro.ifensiapp.view;

import android.animation.ArgbEvaluator;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;

import java.util.ArrayList;

/**
 * 翻页指示器：选中页的点用 pageIndicatorId[1]，其余用 [0]；翻页时 colorBg 的背景在相邻两页的颜色
 * （R.array.rank_bg_colors，按页序循环）之间过渡。其余回调转给 setOnPageChangeListener 设的监听。
 */
public class CBPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ArrayList<ImageView> pointViews;
    private final int[] pageIndicatorId;
    private final RelativeLayout colorBg;
    /**
     * Empty when there is no background view; onPageScrolled then skips the colouring.
     */
    private final int[] colors;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] pageIndicatorId, RelativeLayout colorBg) {
        this.pointViews = pointViews;
        this.pageIndicatorId = pageIndicatorId;
        this.colorBg = colorBg;
        this.colors = colorBg == null ? new int[0]
                : colorBg.getResources().getIntArray(R.array.rank_bg_colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (colorBg != null && colors.length > 0) {
            // Colours repeat by page: with 3 colours, position 2 at offset 0.4 blends colors[2]
            // toward colors[0], 40% of the way.
            int from = colors[position % colors.length];
            int to = colors[(position + 1) % colors.length];
            colorBg.setBackgroundColor((Integer) evaluator.evaluate(positionOffset, from, to));
        }
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < pointViews.size(); i++) {
            // pageIndicatorId needs at least two entries: index 1 for the selected dot and index 0
            // for the rest. A position beyond the dots marks none of them as selected.
            pointViews.get(i).setImageResource(i == position ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
        if (onPageChangeListener != null)
            onPageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null)
            onPageChangeListener.onPageScrollStateChanged(state);
    }
}
