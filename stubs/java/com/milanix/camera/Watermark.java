/* Stand-in for the Milanix camera SDK's Watermark (com.milanix.camera), which no registry here
 * serves: it draws a watermark text into a bitmap. The SDK's clock overlay timer is not rebuilt, so
 * the listener is kept but never called. */
package com.milanix.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Watermark {
    /** Receives a freshly drawn clock bitmap. */
    public interface TimerCallback {
        void onTimer(Bitmap time);
    }

    private TimerCallback listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Watermark() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(24f);
    }

    public void setListener(TimerCallback listener) {
        this.listener = listener;
    }

    public Bitmap createBitmap(String text) {
        String s = text == null ? "" : text;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = Math.max(1, (int) Math.ceil(paint.measureText(s)));
        int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(s, 0, -fm.ascent, paint);
        return bitmap;
    }

    public void release() {
        listener = null;
    }
}
