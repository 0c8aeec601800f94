/*
 * Flies a view along a cubic Bézier curve while a particle system trails stars beneath it. The
 * curve starts just off the left edge, low on the screen, and ends at the horizontal centre. The
 * constructor reads the star size from dimension resources and the screen size from the display,
 * then builds the animator. executeParticle creates the emitter and starts the flight. On each
 * frame the evaluator computes the point and moves the emitter line with it, and the update
 * listener moves the view there. At the end the emitter stops, the view is hidden and the end
 * listener receives the view.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.Logger;

import explosionfield.com.bezieranim.modifiers.ParticleSystem;

/**
 *
 * 正确使用方法如下（可在onViewCreate以后执行）：
 * 1.mAnim = new BeautyBezierAnim(activity, view);
 * 2.mAnim.setOnAnmiEndListener();
 * 3.mAnim.executeParticle();
 *
 * 主界面需要重写onDestroy，调用mAnim.release();
 *
 */

public class BeautyBezierAnim {

    /**
     * Screen size in pixels, filled by getMetric. It is read when the start and end points are
     * built and again on every evaluator frame.
     */
    private int height;
    private int width;
    private Activity mActivity;
    /**
     * Star view size from dimension resources. It centres the end point horizontally and places
     * the particle line below the view.
     */
    private int viewWidth;
    private int viewHeight;
    private View view;
    private ValueAnimator valueAnimator;
    private ParticleSystem particleSystem;
    private static final int COUNT_OF_PARTICAL_BITMAP = 70;
    private static final int TIME_TO_LIVE = 700;
    private static final int TIME_TO_FADE_OUT = 10;

    public BeautyBezierAnim(Activity activity, View view) {
        mActivity = activity;
        this.view = view;
        init(activity);
        // getMetric must run before setBezierAnimation, otherwise the start and end points would
        // be built from a screen size of zero.
        getMetric();
        setBezierAnimation(view);
    }

    private void init(Activity activity){
        Resources resources = activity.getResources();
        viewHeight = (int) resources.getDimension(R.dimen.beauty_star_height);
        viewWidth = (int) resources.getDimension(R.dimen.beauty_star_wight);
        Logger.i("viewWidth = "+viewWidth+" , viewHeight = "+viewHeight);
    }

    public void executeParticle(){
        // A new emitter is created before the animator starts, so the evaluator finds it non-null
        // on the first frame and moves its line.
        initParticle(view);
        valueAnimator.start();
    }

    private void setBezierAnimation(View view){
        // On a 1080x1920 screen this gives an end point of (540, 768) and a start of (-150, 1632),
        // just off the left edge.
        float beizerY = height * 0.4f;
        float leftY = (float) (height * 0.85);
        valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), new PointF(-150,leftY)
                , new PointF(width/2,beizerY));

        valueAnimator.setDuration(TIME_TO_LIVE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
            }
        });
        valueAnimator.setTarget(view);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (particleSystem != null){
                    particleSystem.stopEmitting();
                }
                view.setVisibility(View.GONE);
                if (endListener != null){
                    endListener.bezierAnimEnd(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Android's cancel delivers onAnimationEnd after this, so the emitter is still
                // stopped and the end listener still called.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private class BezierEvaluator  implements TypeEvaluator<PointF>{
        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float timeLeft = 1.0f - t;
            PointF point = new PointF();//结果

            PointF point0 = startValue;//起点

            PointF point1 = new PointF();
            // Both control points sit near the right side, which pulls the path right before it
            // curves back to the centre. On a 1080x1920 screen they are (864, 480) and (972, 640).
            point1.set((float) (width*0.8),height/4);

            PointF point2 = new PointF();//拐点
            point2.set((float) (width*0.9),height/3);

            PointF point3 = endValue;//终点
            //贝塞尔曲线的数学公式
            point.x = timeLeft * timeLeft * timeLeft * (point0.x)
                    + 3 * timeLeft * timeLeft * t * (point1.x)
                    + 3 * timeLeft * t * t * (point2.x)
                    + t * t * t * (point3.x - viewWidth/2);

            // At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125. With the 1080x1920
            // points, y = 204 + 180 + 240 + 96 = 720. The x end term is shifted left by half the
            // view width so the view finishes centred.
            point.y = timeLeft * timeLeft * timeLeft * (point0.y)
                    + 3 * timeLeft * timeLeft * t * (point1.y)
                    + 3 * timeLeft * t * t * (point2.y)
                    + (point3.y) * t * t * t;

            // The emitter line runs from half a view height to two view heights below the curve
            // point, so particles stream under the star. Before executeParticle there is no
            // emitter and only the point is computed.
            if (particleSystem != null){
                particleSystem.updateEmitVerticalLine((int)point.x,
                        (int)point.y + viewHeight/2, (int)point.y +viewHeight*2);
            }

            return point;
        }
    }

    private void initParticle(View view){
        particleSystem = new ParticleSystem(mActivity, COUNT_OF_PARTICAL_BITMAP, R.drawable.star_pink_w, TIME_TO_LIVE);
        particleSystem.setAcceleration(0.00013f, 10)
                .setStartTime(500)
                .setSpeedByComponentsRange(0f, 0.2f, 0f, -0.2f)
                .setFadeOut(TIME_TO_FADE_OUT, new AccelerateInterpolator())
                .emit(view, 80, 550);
    }

    private void getMetric(){
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;   // 屏幕高度（像素）
    }

    public void release(){
        if (valueAnimator != null){
            // Ending a running animator jumps to the final point and runs onAnimationEnd, so the
            // end listener is notified here too.
            valueAnimator.end();
        }
        if (particleSystem != null){
            particleSystem.cancel();
        }
    }

    private IAnimEndListener endListener;

    public void setOnAnmiEndListener(IAnimEndListener endListener){
        this.endListener = endListener;
    }

    public interface IAnimEndListener{
        void bezierAnimEnd(View view);
    }

}
