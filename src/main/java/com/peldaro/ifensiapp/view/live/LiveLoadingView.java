/*
 * Shows a live room's loading screen from an inflated layout. It has a round avatar with an
 * optional endless ring rotation, a loading text, and a background image that can be blurred. The
 * builder methods return this, so calls can be chained. showImage hides the progress area and
 * animHeadface shows it again, while hideSelf stops the rotation before hiding the whole view.
 */
package com.peldaro.ifensiapp.view.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.BlurTransformation;
import com.peldaro.ifensiapp.util.GlideUtils;

/**
 * description 直播间加载动画
 */

public class LiveLoadingView extends RelativeLayout {
    private ImageView ivHeadface;
    private ImageView ivBg;
    private ImageView ivRotate;
    private RelativeLayout rlRotate;
    private RelativeLayout rl_progress;
    private TextView tvLoading;
    /**
     * Current rotation animator; null when no rotation runs.
     */
    private ObjectAnimator animator;
    /**
     * Set when a rotation starts; cleared by releaseAnim or when the animator is cancelled.
     */
    private boolean isRotateVisible = false;

    public LiveLoadingView(Context context) {
        super(context);
        init();
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view, so the ids below are found among its own children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_loading, this);
        ivBg = (ImageView) findViewById(R.id.iv_loading_bg);
        ivHeadface = (ImageView) findViewById(R.id.iv_headface);
        ivRotate = (ImageView) findViewById(R.id.iv_rotate);
        rlRotate = (RelativeLayout) findViewById(R.id.rl_circle);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    /**
     * Loads the avatar with head3 as the fallback image, and stops any earlier rotation first.
     * With isAnim, the ring turns from 0 to 360 degrees every 2000 ms at constant speed and
     * repeats without end; otherwise the rotate image is hidden. The progress area is made visible
     * in both cases.
     */
    public LiveLoadingView animHeadface(String headface, boolean isAnim) {
        GlideUtils.loadUrlWithRoundZhanwei(ivHeadface, headface, R.drawable.head3);
        releaseAnim();
        if (isAnim) {
            if (isRotateVisible) {
                return this;
            }
            isRotateVisible = true;
            animator = ObjectAnimator.ofFloat(rlRotate, View.ROTATION,
                    0.0F, 360.0F);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The rotate image becomes visible only once the animation actually starts.
                    ivRotate.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isRotateVisible = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(2000);
            animator.start();
        } else {
            ivRotate.setVisibility(View.GONE);
        }

        rl_progress.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Ends and cancels the animator and drops it, clears any view animation on the ring, and
     * resets the flag, so a new rotation can start cleanly.
     */
    private void releaseAnim() {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
        rlRotate.clearAnimation();
        isRotateVisible = false;
    }

    public void hideSelf() {
        releaseAnim();
        setVisibility(GONE);
    }

    public void showSelf() {
        setVisibility(VISIBLE);
    }

    public LiveLoadingView setText(String text) {
        tvLoading.setText(text);
        return this;
    }

    /**
     * An empty or null url leaves everything unchanged. Otherwise the image is center-cropped,
     * default_blur shows while loading and on error, and with blur the options also get a
     * BlurTransformation. The background is then shown and the progress area hidden.
     */
    public LiveLoadingView showImage(String url, boolean blur) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        RequestOptions options = new RequestOptions().dontTransform().placeholder(R.drawable.default_blur)
                .error(R.drawable.default_blur).centerCrop();
        if (blur) {
            options.transform(new BlurTransformation(20, 8));
        }
        Glide.with(getContext()).load(url).apply(options).into(ivBg);
        showView(R.id.iv_loading_bg);

        rl_progress.setVisibility(GONE);
        return this;
    }

    public LiveLoadingView hideImage() {
        hideView(R.id.iv_loading_bg);
        return this;
    }

    /**
     * Sets the child with this id to full alpha at once, through a hardware layer on API 16 and
     * up. An id with no matching child makes findViewById return null, and the call then fails.
     */
    public LiveLoadingView showView(int id) {
        View view = findViewById(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(0).withLayer().start();
        } else {
            view.animate().alpha(1.0f).setDuration(0).start();
        }
        return this;
    }

    /**
     * Sets the child's alpha to 0 at once; the view keeps its place in the layout.
     */
    public LiveLoadingView hideView(int id) {
        View view = findViewById(id);
        view.animate().alpha(0.0f).setDuration(0).start();
        return this;
    }

}
