/*
 * A FrameLayout that shows a gift combo counter in a layout inflated once at construction. Each
 * non-empty code passed to addCombo is queued, and the queue is drained one entry at a time. Each
 * entry raises a running count shown in a gradient-painted TextView and plays a scale pop on it.
 * The animation's end callback calls showNext for the following entry, so entries play in order,
 * and the optional finish listener fires once the queue is found empty. The isLoading flag holds
 * non-user entries back while a pop runs, and resetCount zeroes the counter and hides the content.
 */
package com.peldaro.ifensiapp.view.live;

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
import com.peldaro.ifensiapp.util.Logger;

import java.util.LinkedList;

public class ComboAnimFrameLayout extends FrameLayout {

    //背景渐变色1
    private final static int gradientColor1 = 0xfff5b033;
    private final static int gradientColor2 = 0xfff8d12a;
    private final static int gradientColor3 = 0xffeea320;
    private final static int gradientColor4 = 0xffdf5c14;
    private Shader shader;
    private Shader shaderTake;
    private TextView tv_combo;
    private TextView tv_take;
    private ImageView iv_gift;
    private AnimatorSet set;
    private PropertyValuesHolder scaleXValues;
    private PropertyValuesHolder scaleYValues;
    private LayoutInflater inflater;
    private View viewGroup;
    /**
     * Set in showCombo and cleared on animation end or cancel; showNext defers non-user entries
     * while it is true.
     */
    private boolean isLoading = false;
    private LinkedList<String> gifts = new LinkedList<>();
    /**
     * Picks the icon: 0 uses the send drawable, 1 uses the aid drawable, any other value hides it.
     * The latest addCombo call sets it for every entry still queued.
     */
    private int type = 0;
    /**
     * Keeps climbing across entries until resetCount, so three queued codes show 1, 2, 3.
     */
    private int count = 0;

    /**
     * Read on each pop, so setAnimDuration takes effect from the next entry.
     */
    private long animDuration = 120L;
    private IComboFinishListener comboFinishListener;

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public ComboAnimFrameLayout(Context context) {
        this(context, null);
    }

    public ComboAnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        setDrawingCacheEnabled(false);
        setDrawingCacheBackgroundColor(0xff0c0c0c);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
        init(context);
        initView();
    }

    private void init(Context context){
        // Vertical gradient over shader y 0 to 100 with CLAMP, so text drawn below y 100 keeps the
        // last color.
        shader = new LinearGradient(0, 0, 0, 100,
                new int[]{gradientColor1, gradientColor2, gradientColor3, gradientColor4},
                new float[]{0.1f,0.2f,0.3f,0.7f}, Shader.TileMode.CLAMP);
        shaderTake = new LinearGradient(0, 0, 0, 100,
                new int[]{ gradientColor2, gradientColor3, gradientColor4},
                new float[]{0.1f,0.2f,0.3f}, Shader.TileMode.CLAMP);
        inflater = LayoutInflater.from(context);
        // Keyframes 0, 1.5, 2, 1.5, 1: the number grows from nothing, overshoots to double size
        // and settles at normal size.
        scaleXValues = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.5f, 2.0f, 1.5f, 1.0f);
        scaleYValues = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.5f, 2.0f, 1.5f, 1.0f);
        set = new AnimatorSet();
    }

    @SuppressLint("InflateParams")
    private void initView(){
        viewGroup = inflater.inflate(R.layout.combo_item, null);
        iv_gift = (ImageView) viewGroup.findViewById(R.id.iv_gift);
        tv_take = (TextView) viewGroup.findViewById(R.id.tv_take);
        tv_combo = (TextView) viewGroup.findViewById(R.id.tv_combo);
        tv_take.getPaint().setShader(shaderTake);
        tv_combo.getPaint().setShader(shader);
        iv_gift.setVisibility(GONE);
        addView(viewGroup);
        // Stays hidden until the first pop starts.
        viewGroup.setVisibility(INVISIBLE);
    }

    public void addCombo(int type, String comboResCode, boolean isFromUser){
        this.type = type;
        // An empty code is not queued, but type has already been updated.
        if (TextUtils.isEmpty(comboResCode)){
            return;
        }
        gifts.addLast(comboResCode);
        showNext(isFromUser);
    }

    private void showNext(boolean isFromUser){
        Logger.i("isLoading = "+isLoading);
        // A user call does not wait for the running pop; it dequeues at once.
        if (isLoading && !isFromUser){
            return;
        }
        // Reached after the last pop ends, so the finish listener fires when the queue is drained.
        if (gifts.isEmpty()) {
            if (comboFinishListener != null){
                comboFinishListener.comboFinish();
            }
            return;
        }
        String comboResCode = gifts.removeFirst();
        showCombo(comboResCode, isFromUser);
    }

    private void showCombo(String comboResCode, boolean isFromUser){
        isLoading = true;
        if (type == 0){   //送的
            iv_gift.setImageResource(R.drawable.iv_combo_send);
            iv_gift.setVisibility(VISIBLE);
        }else if (type == 1){    //求助
            iv_gift.setImageResource(R.drawable.iv_combo_aid);
            iv_gift.setVisibility(VISIBLE);
        }else {
            iv_gift.setVisibility(GONE);
        }
        count ++;
        tv_combo.setText(String.valueOf(count));
        propertyValuesHolder(isFromUser);
    }

    private void propertyValuesHolder(final boolean isFromUser){
        // The set is reused for every pop; clearing old listeners keeps stale callbacks from also
        // calling showNext.
        set.removeAllListeners();

        // Hardware layer only while scaling; both end and cancel return it to none.
        tv_combo.setLayerType(LAYER_TYPE_HARDWARE ,null);
        set.play(ObjectAnimator.ofPropertyValuesHolder(tv_combo, scaleXValues, scaleYValues));
        set.setDuration(animDuration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isLoading = false;
                tv_combo.setLayerType(LAYER_TYPE_NONE ,null);
                // Chains to the next queued entry with the same isFromUser flag.
                showNext(isFromUser);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                tv_combo.setLayerType(LAYER_TYPE_NONE ,null);
                isLoading = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
        viewGroup.setVisibility(View.VISIBLE);
    }

    public void setOnComboFinishListener(IComboFinishListener listener){
        this.comboFinishListener = listener;
    }

    public interface IComboFinishListener{
        void comboFinish();
    }


    /**
     * After this the next entry shows 1; queued entries are kept.
     */
    public void resetCount(){
        count = 0;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.INVISIBLE);
        }
    }

}
