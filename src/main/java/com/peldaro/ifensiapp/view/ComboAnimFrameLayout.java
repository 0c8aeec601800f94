/*
 * Plays a gift combo counter as a queue of pop animations. addCombo queues each non-empty path and
 * calls showNext, which does nothing while an animation runs. Otherwise showNext dequeues one
 * entry, adds one to the number shown in tv_combo and scales that number from 0 up to 2.5 and back
 * to 1. When the animation ends showNext runs again, and once the queue is empty the finish
 * listener is called. The path serves only as a queue entry: the icon comes from type, which is
 * whatever the latest addCombo set.
 */
package com.peldaro.ifensiapp.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.ImageUtils;

import java.util.LinkedList;

/**
 * @category 专门用来处理礼物连击效果的自定义View
 */
public class ComboAnimFrameLayout extends FrameLayout {
	// item队列
	private LinkedList<String> gifts = new LinkedList<String>();

	/**
	 * Set before each animation starts and cleared when it ends or is cancelled, so showNext never
	 * starts a second animation on top of a running one.
	 */
	private boolean isLoading = false;// 是否正在播放动画

	private ImageView iv_gift;// 礼物图片
	private TextView tv_take, tv_combo;// 文字

	private Shader shader, shaderTake;// 渐变颜色
	private static final int C1 = 0xfff5b033;
	private static final int C2 = 0xfff8d12a;
	private static final int C3 = 0xffeea320;
	private static final int C4 = 0xffdf5c14;

	private int type = 0;// 礼物:0，助力：1
	/**
	 * Goes up by one per shown entry and keeps growing across bursts until resetCount sets it back
	 * to 0.
	 */
	private int count = 0;// 累加

	private LayoutInflater inflater;
	private View viewGroup;

	private PropertyValuesHolder pvhY, pvhZ;
	private AnimatorSet set;
	private long animDuration = 200;

	public void setAnimDuration(long animDuration) {
		this.animDuration = animDuration;
	}

	public ComboAnimFrameLayout(Context context) {
		this(context, null);
	}

	public ComboAnimFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPersistentDrawingCache(0);
		ImageUtils.setViewDrawLow(this);

		init(context);
		initView();
	}

	private void init(Context context) {
		// The gradients run vertically over the first 100 pixels of the text and are clamped below
		// that, so taller text keeps the last color.
		shader = new LinearGradient(0, 0, 0, 100, new int[] { C1, C2, C3, C4 }, new float[] { 0.1f, 0.2f, 0.3f, 0.7f }, Shader.TileMode.CLAMP);
		shaderTake = new LinearGradient(0, 0, 0, 100, new int[] { C2, C3, C4 }, new float[] { 0.1f, 0.2f, 0.3f }, Shader.TileMode.CLAMP);

		inflater = LayoutInflater.from(context);
		
		pvhY = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 2.5f, 1f);
		pvhZ = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 2.5f, 1f);
		
		set = new AnimatorSet();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		viewGroup = inflater.inflate(R.layout.combo_item, null);
		iv_gift = (ImageView) viewGroup.findViewById(R.id.iv_gift);
		tv_take = (TextView) viewGroup.findViewById(R.id.tv_take);
		tv_combo = (TextView) viewGroup.findViewById(R.id.tv_combo);

		tv_take.getPaint().setShader(shaderTake);
		tv_combo.getPaint().setShader(shader);
		iv_gift.setVisibility(View.GONE);

		addView(viewGroup);
		// The combo row stays invisible until the first animation starts.
		viewGroup.setVisibility(View.INVISIBLE);
	}

	/**
	 * 添加礼物，助力显示
	 * 
	 * @param type 礼物:0，助力：1
	 * @param path
	 */
	public void addCombo(int type, String path) {
		this.type = type;

		if (!TextUtils.isEmpty(path)) {
			gifts.addLast(path);
			showNext();
		}
	}

	/**
	 * 显示队列中下一个礼物、助力
	 */
	private void showNext() {
		if (isLoading) {
			return;
		}

		if (gifts.isEmpty()) {
			if (comboFinishListener != null) {
				comboFinishListener.comboFinish();
			}
		} else {
			String path = gifts.removeFirst();
			showCombo(path);
		}
	}

	private void showCombo(String imagePath) {
		isLoading = true;

		if (type == 0) {
			iv_gift.setImageResource(R.drawable.iv_combo_send);
			iv_gift.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			iv_gift.setImageResource(R.drawable.iv_combo_aid);
			iv_gift.setVisibility(View.VISIBLE);
		} else {
			iv_gift.setVisibility(View.GONE);
		}

		++count;
		tv_combo.setText(String.valueOf(count));

		propertyValuesHolder();
	}
	
	public void propertyValuesHolder() {
		// The same AnimatorSet is reused for every entry, so old listeners are removed first.
		// Otherwise each animation end would call showNext once for every earlier entry.
		set.removeAllListeners();
		// The hardware layer is used only while scaling and is dropped again in both end
		// callbacks.
		tv_combo.setLayerType(View.LAYER_TYPE_HARDWARE, null);  
		set.play(ObjectAnimator.ofPropertyValuesHolder(tv_combo, pvhY, pvhZ));
		set.setDuration(animDuration);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isLoading = false;
				tv_combo.setLayerType(View.LAYER_TYPE_NONE, null);
				showNext();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Cancel clears the flag but does not call showNext, so queued entries wait until
				// the next addCombo.
				tv_combo.setLayerType(View.LAYER_TYPE_NONE, null);
				isLoading = false;
			}
		});
		set.start();
		viewGroup.setVisibility(View.VISIBLE);
	}
	
	private IComboFinishListener comboFinishListener;

	public void setOnComboFinishListener(
			IComboFinishListener comboFinishListener) {
		this.comboFinishListener = comboFinishListener;
	}

	public interface IComboFinishListener {
		public void comboFinish();
	}

	public void resetCount() {
		count = 0;
		if (viewGroup != null) {
			viewGroup.setVisibility(View.INVISIBLE);
		}
	}
}
