/*
 * Shows a small red rounded count label pinned to the top-right corner of another view.
 * setTargetView wraps the target in a new FrameLayout when its parent is not one, so the label can
 * be stacked over the target. setBadgeCount sets the text and shows the label only for positive
 * counts. Once FrameLayout parameters are set, setGravity moves the label within that frame;
 * before that, it sets the text gravity.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count badge laid over the corner of a target view. The target is put into a FrameLayout
 * (unless its parent already is one) that takes the target's place and layout parameters. A count
 * of 0 or less hides the badge.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Runs before setLayoutParams, so the override below still finds no FrameLayout parameters
        // and centres the digits; later calls move the badge instead.
        setGravity(Gravity.CENTER);
        int p = dp(4);
        setPadding(p, 0, p, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        setVisibility(View.GONE);
    }

    private int dp(int v) {
        // Rounds dp to the nearest pixel: at density 1.5, dp(16) is 24 + 0.5, cast to 24.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Zero or negative counts still set the text but hide the badge.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Where the badge sits inside the target's frame (e.g. Gravity.CENTER_VERTICAL | Gravity.RIGHT). */
    public void setGravity(int gravity) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        } else {
            super.setGravity(gravity);
        }
    }

    public void setTargetView(View target) {
        // Detaches from any earlier target first, so the badge sits in one frame at a time; a null
        // target just removes it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // A FrameLayout parent already stacks its children, so the badge is added after the target
        // and drawn above it. A target with no parent gets no badge.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // The target is removed before the frame is added, so the saved index still points at
            // its old slot, and the frame takes over the target's layout parameters.
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            group.addView(frame, index, targetParams);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this);
        }
    }
}
