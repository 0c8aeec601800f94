/*
 * Shrinks ViewPager pages by their distance from the centre position, down to 85% at one page
 * away.
 */
package com.peldaro.ifensiapp.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡牌翻页效果：居中的一页原大，两侧的页按离中心的距离缩小
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0.5 gives a scale of 0.925; anything past one page stays at 0.85.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
