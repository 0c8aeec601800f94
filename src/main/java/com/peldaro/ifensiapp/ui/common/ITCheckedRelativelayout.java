/*
 * Builds a tappable checkbox out of a RelativeLayout holding two images created in code: a box
 * centred in the layout and a tick offset from its top-left corner. It starts checked. Each tap
 * flips the state, swaps the box drawable, shows or hides the tick, and then passes the new state
 * to an optional listener.
 */
package com.peldaro.ifensiapp.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;

public class ITCheckedRelativelayout extends RelativeLayout implements View.OnClickListener {

    /**
     * 是否已选中
     */
    private boolean isSelected;

    /**
     * checkbox图片
     */
    private ImageView ivBox;

    /**
     * 表示选中yes
     */
    private ImageView ivYes;

    public ITCheckedRelativelayout(Context context) {
        super(context);
        init();
    }

    public ITCheckedRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ITCheckedRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here. The tick view gets no position rule, so it sits at the
     * top-left corner shifted by the dp7 and dp5 margins.
     */
    private void init() {
        ivBox = new ImageView(getContext());
        ivYes = new ImageView(getContext());

        LayoutParams ivBoxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivBox.setImageResource(R.drawable.common_iv_checked);
        ivBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(ivBox, ivBoxParams);

        LayoutParams ivYesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivYesParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp7);
        ivYesParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp5);
        ivYes.setImageResource(R.drawable.common_iv_yes);
        addView(ivYes, ivYesParams);

        // The layout listens to its own clicks. Calling setOnClickListener from outside would
        // replace the toggle.
        this.setOnClickListener(this);
        setSelected(true);
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        if (isSelected) {
            ivYes.setVisibility(View.VISIBLE);
            ivBox.setImageResource(R.drawable.common_iv_checked);
        } else {
            ivYes.setVisibility(View.GONE);
            ivBox.setImageResource(R.drawable.common_iv_uncheck);
        }
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener runs, so the listener receives the new value.
        this.setSelected(!isSelected);
        if (listener != null)
            listener.onSelectChange(isSelected);
    }

    public interface OnSelectChangeListener {
        void onSelectChange(boolean isCheck);
    }

    /**
     * 选择状态改变监听事件
     */
    private OnSelectChangeListener listener;

    /**
     * The listener may stay null, in which case taps only toggle the images.
     */
    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }



}
