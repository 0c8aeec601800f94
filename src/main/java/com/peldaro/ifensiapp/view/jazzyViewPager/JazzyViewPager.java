/*
 * ViewPager that applies a zoom and an optional fade to pages as they scroll, through a page
 * transformer installed in the constructor. It also keeps a position-to-object map, filled by
 * callers through setObjectForPosition, which findViewFromObject uses with the adapter to find a
 * page's view.
 */
package com.peldaro.ifensiapp.view.jazzyViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager with a page transition effect (zoom while swiping, optionally fading). The adapter
 * records each page's object by position so the page view can be found again by position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, ZoomIn
    }

    private static final float ZOOM_MAX = 0.5f;

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;
    private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object obj, int position) {
        // A later call for the same position replaces the earlier object.
        mObjs.put(position, obj);
    }

    /** The page view whose object was recorded for this position, or null. */
    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        PagerAdapter a = getAdapter();
        if (o == null || a == null) {
            return null;
        }
        // Only pages currently held as children are searched, so a page that is not currently
        // attached gives null.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (a.isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    private void transform(View page, float position) {
        // The offset is 0 for the centred page and capped at 1 beyond one page away.
        float offset = Math.min(1f, Math.abs(position));
        if (mEffect == TransitionEffect.ZoomIn) {
            // ZoomIn halves the size at one page away: position -0.4 gives a scale of 0.8, and an
            // alpha of 0.6 when fading is on.
            float scale = 1f - ZOOM_MAX * offset;
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        // Alpha is set back to 1 when fading is off, so turning fading off restores the pages on
        // the next scroll.
        page.setAlpha(mFadeEnabled ? 1f - offset : 1f);
    }
}
