/*
 * Plays an entry animation for a red-envelope view with a particle trail, then a repeating pulse.
 * The constructor reads the view size and the screen size before building the move, because the
 * curve and its end point use them. executeParticle stops any pending or running effect, builds a
 * new particle system and starts the move, and the evaluator drags the particle emitter along with
 * the view on each frame. When the move ends, emission stops and the three-step scale set starts.
 * Its end listener schedules the pulse through a Handler every few seconds, and release ends all
 * animators and the particles.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.Logger;

import explosionfield.com.bezieranim.modifiers.ParticleSystem;

/**
 * 红包出现的动画
 *
 */
public class RedEnvelopeAnim {
	/**
	 * Values for the constructor's last argument; CAMERA ends the move lower, at 46% of screen
	 * height instead of 31%.
	 */
	public static final int PHONE = 0;
	public static final int CAMERA = 1;
	/**
	 * Fade time passed to the particle system.
	 */
	private static final int TIME_TO_FADE_OUT = 10;

	private static final int COUNT_OF_PARTICAL_BITMAP = 70;
	/**
	 * Used both as the move's duration and as the particle lifetime, in milliseconds.
	 */
	private static final int TIME_TO_LIVE = 700;

	private ParticleSystem particleSystem;

	/**
	 * set is the entry scale sequence started when the move ends; setTow is the short pulse
	 * repeated by ScaleTimerAnimRunnable.
	 */
	private AnimatorSet set = new AnimatorSet();
	private AnimatorSet setTow = new AnimatorSet();

	private ValueAnimator valueAnimator;

	private int height;
	private int width;

	private Activity mActivity;
	private View view;

	/**
	 * Created on the constructing thread, so the class must be built on a thread with a Looper,
	 * normally the main thread.
	 */
	private Handler mHandler = new Handler();

	private IOnSingleClickListener singleClickListener;

	public interface IOnSingleClickListener {
		void onClick(View v);
	}

	public RedEnvelopeAnim(Activity activity, View view, int isXp3_4) {
		this.mActivity = activity;
		this.view = view;

		init(activity);
		// Must be assigned before setGiftAnim, which registers it on set.
		scaleTimerAnimListener = new ScaleTimerAnimListener();
		// Screen size must be known before setBezierAnimation, which fixes the end point from it.
		getMetric();
		setOnClick();
		setBezierAnimation(view, isXp3_4);
		setGiftAnim(set, view);
	}

	private void setOnClick() {
		if (view != null) {
			// The listener is looked up at click time, so setOnSingleClickListener can be called
			// after construction.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (singleClickListener != null)
						singleClickListener.onClick(v);
				}
			});
		}
	}

	// 获取view的尺寸
	private int viewHeight;
	private int viewWidth;

	private void init(Activity activity) {
		Resources res = activity.getResources();
		// Envelope image size in pixels; the evaluator uses it to centre the view and place the
		// emitter.
		viewHeight = (int) res.getDimension(R.dimen.iamge_hongbao_height);
		viewWidth = (int) res.getDimension(R.dimen.iamge_hongbao_wight);
		Logger.i("viewWidth = " + viewWidth + " , viewHeight = " + viewHeight);
	}

	/**
	 * 启动动画
	 */
	public void executeParticle() {
		// Clears a pending pulse and ends running sets first, so a repeated call starts from
		// scratch.
		removeTimerScaleAnim();
		initParticle(view);
		valueAnimator.start();
	}

	private void setBezierAnimation(View view, int isXp3_4) {
		float percent = 0.31f;
		if (isXp3_4 == CAMERA) {
			percent = 0.46f;
		}
		// The start is off-screen left at 85% of screen height; the end is the screen centre x at
		// height × percent, so a 1080×1920 screen with 0.31 gives (540, 595.2).
		valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), new PointF(-150, (float) (height * 0.85)), new PointF(width / 2, height * percent)); // 初始终点
		valueAnimator.setDuration(TIME_TO_LIVE);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				// setX and setY move the view through its translation, which setGiftAnim later
				// animates back to 0 on the x axis.
				view.setX(p.x);
				view.setY(p.y);
			}
		});
		valueAnimator.setTarget(view);
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (null != particleSystem) {
					// Stopping emission lets the trail die out while the scale set plays.
					particleSystem.stopEmitting();
				}
				anims();
			}
		});
	}

	private class BezierEvaluator implements TypeEvaluator<PointF> {
		@Override
		public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

			final float t = fraction;
			float oneMinusT = 1.0f - t;
			PointF point = new PointF();

			PointF point0 = startValue;// 起点

			PointF point1 = new PointF();
			// Control points depend only on the screen size and pull the path toward the right
			// side.
			point1.set((float) (width * 0.8), height / 4);// 转折点一

			PointF point2 = new PointF();
			point2.set((float) (width * 0.9), height / 3);// 转折点二

			PointF point3 = endValue;// 终点

			// At t=0 the point is the start. At t=1, x is end.x − viewWidth/2, so the view ends
			// centred: 540 − 100 = 440 for a 200 px view. y is end.y.
			point.x = oneMinusT * oneMinusT * oneMinusT * (point0.x) + 4 * oneMinusT * oneMinusT * t * point1.x + 2 * oneMinusT * t * t * t * point2.x + t
					* t * (point3.x - viewWidth / 2);

			point.y = oneMinusT * oneMinusT * oneMinusT * (point0.y) + 3 * oneMinusT * oneMinusT * t * point1.y + 3 * oneMinusT * t * point2.y + t
					* point3.y;

			// 跟随礼物的动画
			if (particleSystem != null) {
				// Moves the emitter to the view's current x, over a y span from half a view height
				// to two view heights below its top, so the trail follows the view.
				particleSystem.updateEmitVerticalLine((int) point.x, (int) point.y + viewHeight / 2, (int) point.y + viewHeight * 2);
			}

			return point;
		}
	}

	/**
	 * Run by executeParticle right before the move starts; until then particleSystem is null and
	 * the evaluator skips the emitter update.
	 */
	private void initParticle(View view) {
		// 粒子数目、粒子图片、TIME_TO_LIVE
		particleSystem = new ParticleSystem(mActivity, COUNT_OF_PARTICAL_BITMAP, R.drawable.star_pink_w, TIME_TO_LIVE);
		particleSystem.setAcceleration(0.00013f, 10)// 加速度方向和大小
				.setStartTime(500).setSpeedByComponentsRange(0f, 0.2f, 0f, -0.2f) // 运动速度方向
				.setFadeOut(TIME_TO_FADE_OUT, new AccelerateInterpolator()) // 透明时间
				.emit(view, 60, 550);// 发射器开始位置、发射粒子数目每秒、对元素发射时间
	}

	/**
	 * 获取屏幕宽 高
	 */
	private void getMetric() {
		// Full display size in pixels, read into width and height.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * 设置放大动画
	 */
	private void setGiftAnim(AnimatorSet set, View view) {
		// 放大动画
		PropertyValuesHolder holderSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 2f, 2.2f, 2.2f, 2.1f, 2f);
		PropertyValuesHolder holderSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 2f, 2.2f, 2.2f, 2.1f, 2f);
		// Scale-up over 1000 ms, overshooting to 2.2 before settling at 2.
		ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holderSX, holderSY);
		mAnimator.setDuration(1000);
		// 缩小变成小球带到中间的动画
		PropertyValuesHolder holderSZX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.1f);
		PropertyValuesHolder holderSZY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.1f);
		// Animating translation X to 0 returns the view to its layout x, undoing the x offset set
		// during the move.
		PropertyValuesHolder holderTRZ = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);

		ObjectAnimator mAnimatorTwo = ObjectAnimator.ofPropertyValuesHolder(view, holderSZX, holderSZY, holderTRZ);
		mAnimatorTwo.setDuration(200);
		mAnimatorTwo.setStartDelay(400);

		// 从小球变成礼物的动画
		PropertyValuesHolder holderTSZX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.1f, 1.1f, 1f);
		PropertyValuesHolder holderTSZY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.1f, 1.1f, 1f);
		ObjectAnimator mAnimaThree = ObjectAnimator.ofPropertyValuesHolder(view, holderTSZX, holderTSZY);
		mAnimaThree.setDuration(1000);
		mAnimaThree.setStartDelay(700);

		// 三段动画结合
		set.play(mAnimator).before(mAnimatorTwo).before(mAnimaThree);
		set.addListener(scaleTimerAnimListener);

		// 定时进行的放大放小的动画
		PropertyValuesHolder holderSCXF = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f);
		PropertyValuesHolder holderSCYF = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f);
		ObjectAnimator timerScaleAnim = ObjectAnimator.ofPropertyValuesHolder(view, holderSCXF, holderSCYF);
		timerScaleAnim.setDuration(300);

		PropertyValuesHolder holderSXSF = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f, 1.1f, 1f, 0.982f, 1f);
		PropertyValuesHolder holderSYSF = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f, 1.1f, 1f, 0.982f, 1f);
		ObjectAnimator timerScaleAnimTwo = ObjectAnimator.ofPropertyValuesHolder(view, holderSXSF, holderSYSF);
		timerScaleAnimTwo.setDuration(700);

		// Pulse: 300 ms up to 1.2, then 700 ms easing back to 1.
		setTow.play(timerScaleAnim).before(timerScaleAnimTwo);

	}

	private void anims() {
		set.start();
	}
	
	private ScaleTimerAnimListener scaleTimerAnimListener;

	/** 定时放大放小的动画 */
	private class ScaleTimerAnimListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {}

		@Override
		public void onAnimationEnd(Animator animation) {
			Logger.i("onAnimationEnd");
			startTimerScaleAnimtion();
		}

		@Override
		public void onAnimationCancel(Animator animation) {}

		@Override
		public void onAnimationRepeat(Animator animation) {}
	}
	
	/**
	 * The first run comes 3000 ms after startTimerScaleAnimtion; after that it reposts itself
	 * every 5000 ms until removed.
	 */
	private Runnable ScaleTimerAnimRunnable = new Runnable() {

		@Override
		public void run() {
			if (setTow != null) {
				Logger.i("ScaleTimerAnimStart");
				setTow.start();
			}
			mHandler.postDelayed(this, 5000);
		}
	};
	
	/**
	 * 开启定时的放大缩小动画
	 */
	public void startTimerScaleAnimtion() {
		// Called by ScaleTimerAnimListener when the entry set ends.
		mHandler.postDelayed(ScaleTimerAnimRunnable, 3000);
	}
	
	public void removeTimerScaleAnim() {
		if (setTow != null) {
			Logger.i("timerScaleAnim.end()");
			setTow.end();
		}
		// Ending set can fire its end listener, which posts the pulse again; removing callbacks
		// last clears that post too.
		if (set != null) {
			Logger.i("AnimSet.end()");
			set.end();
		}
		if (ScaleTimerAnimRunnable != null && mHandler != null) {
			Logger.i("stopTimerScaleAnimRunnable");
			mHandler.removeCallbacks(ScaleTimerAnimRunnable);
		}
	}
	
	public void release() {
		if (set != null) {
			// Listeners are removed first so that ending set does not schedule another pulse.
			set.removeAllListeners();
			set.end();
		}
		if (setTow != null) {
			setTow.end();
		}
		if (valueAnimator != null) {
			// Ending the move can run its end listener, which starts set again; the final
			// removeTimerScaleAnim ends that set.
			valueAnimator.end();
		}
		if (particleSystem != null) {
			particleSystem.cancel();
		}
		removeTimerScaleAnim();
	}

	private void setOnClickAble(View view, boolean isClickable) {
		view.setClickable(isClickable);
		view.setFocusable(isClickable);
	}

	/**
	 * 给礼物动画添加一个点击事件
	 * 
	 * @param singleClickListener
	 */
	public void setOnSingleClickListener(IOnSingleClickListener singleClickListener) {
		this.singleClickListener = singleClickListener;
	}

}
