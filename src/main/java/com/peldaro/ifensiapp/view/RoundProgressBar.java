/*
 * Counts down a given number of milliseconds and draws a ring whose coloured arc shrinks with the
 * time left. setEndTime starts a repeating runnable on the main thread that redraws, reports the
 * remaining seconds about every 50ms, and reports the finish once before it stops. onDraw reads
 * the clock against the same end time, so any redraw shows the current arc.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环倒计时：setEndTime 从现在起重新倒计时，圆环随剩余时间缩短，
 * 倒计时中约每 50ms 回调 onTick（剩余秒数，一位小数），到时回调 onFinish。
 */
public class RoundProgressBar extends View {

    public interface OnTimerListener {
        void onTick(String time);

        void onFinish();
    }

    private static final int RING_COLOR = 0xff41d2bb;
    private static final int BG_COLOR = 0x33ffffff;
    private static final long TICK = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimerListener listener;
    private long duration;
    /**
     * Uptime at which the countdown ends. It is 0 before setEndTime, so only the background ring
     * is drawn.
     */
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - SystemClock.uptimeMillis();
            invalidate();
            if (left > 0) {
                if (listener != null) {
                    // Seconds with one decimal: 1960ms left gives "2.0".
                    listener.onTick(String.format("%.1f", left / 1000f));
                }
                handler.postDelayed(this, TICK);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnTimerListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /** 重新开始 time 毫秒的倒计时 */
    public void setEndTime(long time) {
        // Cancels any running countdown first so that only one tick chain runs. A time of 0 or
        // less finishes on the first tick.
        handler.removeCallbacks(tick);
        duration = time;
        endAt = SystemClock.uptimeMillis() + time;
        handler.post(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 16f);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval, so insetting by a full stroke keeps it inside the
        // view: a 160px view gives a stroke of 10 and an oval from 10 to 150.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(BG_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        long left = Math.max(0, endAt - SystemClock.uptimeMillis());
        if (duration > 0 && left > 0) {
            paint.setColor(RING_COLOR);
            // Starts at the top and sweeps clockwise in proportion to the time left, so half the
            // duration left draws 180 degrees.
            canvas.drawArc(oval, -90, 360f * left / duration, false, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks after detach, so onFinish is then not called.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
