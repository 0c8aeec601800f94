/*
 * Covers a live room while it loads, with a background image, a head face, a text line and a
 * spinning ring. show() starts an endless rotation of rlRotate, or skips it, and makes the overlay
 * visible. The ivRotate image is made visible only when a Handler message arrives 300 ms after the
 * animation starts, and that message is dropped if the animation ends or is cancelled first.
 * hide() stops the animation, hides the overlay and cancels pending image loads. The setters
 * return the view, so calls can be chained.
 */
package com.peldaro.ifensiapp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 直播间的loading
 */
public class LiveLoadingView extends RelativeLayout {
    /**
     * Message code for the delayed reveal of ivRotate.
     */
    private static final int SHOW_VIEW = 0;
    private ImageView ivBg;
    private ImageView ivHeadface;
    private ImageView ivRotate;
    private RelativeLayout rlRotate;
    private TextView tvLoading;
    /**
     * True while an animator is running. releaseAnim and hide reset it.
     */
    private boolean isRotateVisible = false;
    private ObjectAnimator animator;//rotate动画
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * view, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_VIEW:
                    ivRotate.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };//rotate 的延迟展示
    private RelativeLayout rl_progress;

    public LiveLoadingView(Context context) {
        super(context);
        init();
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_loading, this);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivHeadface = (ImageView) findViewById(R.id.iv_headface);
        ivRotate = (ImageView) findViewById(R.id.iv_rotate);
        rlRotate = (RelativeLayout) findViewById(R.id.rl_circle);
        tvLoading = (TextView) findViewById(R.id.tv_loading);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    /**
     * loading 开始
     *
     * @param showRotate 是否显示动画
     */
    public void show(boolean showRotate) {
        // Each call starts from a clean state. Ending any previous animator fires onAnimationEnd,
        // which also drops a pending SHOW_VIEW.
        releaseAnim();
        if (!showRotate) {
            // Drops any pending reveal so an earlier delayed message cannot show ivRotate after
            // the caller asked for no spinner.
            mHandler.removeMessages(SHOW_VIEW);
            ivRotate.setVisibility(View.GONE);
            rlRotate.clearAnimation();
        } else {
            //防止重复开启动画
            if (!isRotateVisible) {
                isRotateVisible = true;
                // One full turn every 2000 ms at constant speed, repeated without end. It stops
                // only through end or cancel.
                animator = ObjectAnimator.ofFloat(rlRotate, View.ROTATION, 0f, 360f);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // If loading ends within 300 ms, releaseAnim's end removes this message
                        // and ivRotate never appears.
                        mHandler.sendEmptyMessageDelayed(SHOW_VIEW, 300);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mHandler.removeMessages(SHOW_VIEW);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mHandler.removeMessages(SHOW_VIEW);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(2000);
                animator.start();
            }

        }
        // Restores the progress area, which showBg hides.
        rl_progress.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 释放旋转动画
     */
    private void releaseAnim() {
        if (animator != null) {
            // end triggers onAnimationEnd, which removes the pending reveal; the animator is then
            // dropped so the next show builds a new one.
            animator.end();
            animator.cancel();
            animator = null;
            isRotateVisible = false;
        }
    }

    /**
     * loading 隐藏
     */
    public void hide() {
        releaseAnim();
        rlRotate.clearAnimation();
        setVisibility(View.GONE);
        isRotateVisible = false;
        // Stops image loads still in flight, so a late result is not drawn into the hidden
        // overlay.
        ImageLoader.getInstance().cancelDisplayTask(ivBg);
        ImageLoader.getInstance().cancelDisplayTask(ivHeadface);
    }

    /**
     * 设置背景的url
     *
     * @param isBlur 是否将背景模糊
     */
    public LiveLoadingView setBgUrl(String url, final boolean isBlur) {
        // A null or empty url skips loading and leaves ivBg as it was.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, ivBg, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The unblurred bitmap is shown first and then replaced by the copy from
                    // BitmapHelper.blur. Without isBlur it stays unblurred.
                    if (loadedImage != null && isBlur) {
                        ivBg.setImageBitmap(BitmapHelper.blur(loadedImage, 20, 8));
                    }
                }
            });
        }
        return this;

    }

    /**
     * 设置头像url
     */
    public LiveLoadingView setHeadfaceUrl(String url) {
        // Unlike setBgUrl there is no empty check; the url goes to ImageLoader as given, with
        // head-face display options.
        ImageLoader.getInstance().displayImage(url, ivHeadface, DisplayOptionsUtil.getHeadfaceOptions());
        return this;
    }

    /**
     * 设置loading文字
     */
    public LiveLoadingView setText(String text) {
        tvLoading.setText(text);
        return this;
    }

    /**
     * 显示背景
     */
    public LiveLoadingView showBg() {
        // Shows the background without the progress area. A later show() brings rl_progress back.
        showView(R.id.iv_bg);
        rl_progress.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏背景
     */
    public LiveLoadingView hideBg() {
        hideView(R.id.iv_bg);
        return this;
    }

    public LiveLoadingView showBgView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // withLayer exists only from JELLY_BEAN on, hence the version check. A duration of 0
            // makes the alpha change immediate.
            ivBg.animate().alpha(1.0f).setDuration(0).withLayer().start();
        } else {
            ivBg.animate().alpha(1.0f).setDuration(0).start();
        }
        return this;
    }

    /**
     * 显示视图
     */
    public void showView(int numRes) {
        // findViewById returns null for an id not in this layout, and the next line would then
        // throw. Besides the child, the whole overlay is made visible.
        View view = findViewById(numRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(0).withLayer().start();
        } else {
            view.animate().alpha(1.0f).setDuration(0).start();
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏视图
     */
    public void hideView(int numRes) {
        View view = findViewById(numRes);
        // Only alpha changes, so the child stays VISIBLE, keeps its space and still receives
        // touches.
        view.animate().alpha(0.0f).setDuration(0).start();
    }


}
