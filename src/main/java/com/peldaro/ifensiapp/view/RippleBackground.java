/*
 * RelativeLayout that draws one expanding, fading filled circle at its centre each time
 * startRippleAnimation runs. A ValueAnimator feeds a progress fraction into onDraw, which runs
 * before the children are drawn, so the circle sits beneath them.
 */
package com.peldaro.ifensiapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 涟漪背景：startRippleAnimation 时从中心向外扩散一圈渐隐的圆，画在子 view 之下。
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COLOR = 0xff41d2bb;
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * -1 before the first ripple. At 1, when an animation ends, nothing is drawn.
     */
    private float fraction = -1f;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this call no ripple appears.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RIPPLE_COLOR);
    }

    public void startRippleAnimation() {
        if (animator != null) {
            // A restart cancels the running ripple, so only one animator updates fraction.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 0f || fraction >= 1f) {
            return;
        }
        // The radius grows from a half to all of half the shorter side while alpha falls from 160
        // to 0. For example, a 200x300 view at fraction 0.5 draws a circle of radius 75 with alpha
        // 80.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        paint.setAlpha((int) (160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.5f + 0.5f * fraction), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
