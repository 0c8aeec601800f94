/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves: written from the app's calls. */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A spinning progress ring over the top of the content, optionally on a curved band of the primary colour. */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private boolean mShowBezierWave;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        int pad = (int) (12 * density);
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mWavePaint.setColor(Color.WHITE);
    }

    /** With the wave on, a band of the primary colour curving down in the middle is drawn behind the ring. */
    public MaterialHeader setShowBezierWave(boolean show) {
        mShowBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBezierWave) {
            int w = getWidth(), h = getHeight();
            mWavePath.reset();
            mWavePath.lineTo(w, 0);
            mWavePath.lineTo(w, h / 2f);
            mWavePath.quadTo(w / 2f, h * 1.5f, 0, h / 2f);
            mWavePath.close();
            canvas.drawPath(mWavePath, mWavePaint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    /** The first colour tints the ring, or the wave when shown (the ring then takes the second colour). */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length == 0) {
            return;
        }
        int ring = colors[0];
        if (mShowBezierWave) {
            mWavePaint.setColor(colors[0]);
            ring = colors.length > 1 ? colors[1] : Color.WHITE;
        }
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(ring));
        invalidate();
    }

    @Override
    public void onActiveChanged(RefreshLayout layout, boolean active) {
        mProgress.setVisibility(active ? VISIBLE : INVISIBLE);
    }
}
