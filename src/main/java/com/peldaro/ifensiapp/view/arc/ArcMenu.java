/*
 * ViewGroup holding a round control button at its bottom centre and any number of added item
 * views, which are laid out evenly along a half circle above the button. Tapping the control
 * toggles every item between visible and gone. Tapping an item runs its own listener and then
 * hides all items.
 */
package com.peldaro.ifensiapp.view.arc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Arc menu: a round control button at the bottom centre; tapping it spreads the added items on a
 * half circle above it (or folds them away). Tapping an item runs its listener and folds the menu.
 */
public class ArcMenu extends ViewGroup {

    private final TextView mControl;
    /**
     * Whether the items are shown. It starts false, so added items begin hidden.
     */
    private boolean mExpanded;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mControl = new TextView(context);
        mControl.setText("分享");
        mControl.setTextColor(Color.WHITE);
        mControl.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#FFFF5A78"));
        mControl.setBackground(bg);
        int size = dp(56);
        // Added first. Items are told apart from it by reference, not by index.
        addView(mControl, new LayoutParams(size, size));
        mControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addItem(View item, final OnClickListener listener) {
        int size = dp(44);
        // New items follow the current state, so an item added while the menu is expanded shows at
        // once.
        item.setVisibility(mExpanded ? VISIBLE : GONE);
        addView(item, new LayoutParams(size, size));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                setExpanded(false);
            }
        });
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mControl) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children have fixed sizes (56dp for the control, 44dp for items), and measureChildren
        // skips gone items.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int wanted = dp(240);
        // Asks for 240dp wide and 176dp tall (a half circle plus the control), within the parent's
        // limits.
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted / 2 + dp(56), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int cx = width / 2;
        int cw = mControl.getMeasuredWidth(), ch = mControl.getMeasuredHeight();
        int cy = height - ch / 2;
        mControl.layout(cx - cw / 2, height - ch, cx + cw / 2, height);
        int items = getChildCount() - 1;
        // The radius is the smaller of half the width and the height, less 52dp, and never
        // negative.
        int radius = Math.max(0, Math.min(width / 2, height) - dp(52));
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mControl) {
                continue;
            }
            // Items spread from the left (pi) to the right (0); a single item goes straight up,
            // which also avoids dividing by zero. Example: three items sit at pi, pi/2 and 0. At
            // 240x176px with radius 68, cx is 120 and cy is 148, so the middle item centres at
            // (120, 80).
            double angle = items == 1 ? Math.PI / 2 : Math.PI - Math.PI * n / (items - 1);
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy - (int) (radius * Math.sin(angle));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
            n++;
        }
    }
}
