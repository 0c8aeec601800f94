/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures and draws one danmaku: background, then outline (drawStroke), then text, then a border
 * in borderColor when it is not 0. Subclasses change the background or outline.
 */
public class SpannedCacheStuffer {

    /** Sets paintWidth/paintHeight: the text's size plus padding on each side. */
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(danmaku.textSize);
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.padding;
        danmaku.paintHeight = metrics.descent - metrics.ascent + 2 * danmaku.padding;
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /** Draws the text outline; top here is the text's baseline. */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** Draws the whole danmaku with its top-left corner at (left, top); strokePaint null means no outline. */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint, Paint strokePaint) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        drawBackground(danmaku, canvas, left, top);
        textPaint.setTextSize(danmaku.textSize);
        textPaint.setColor(danmaku.textColor);
        float x = left + danmaku.padding;
        float baseline = top + danmaku.padding - textPaint.getFontMetrics().ascent;
        if (strokePaint != null) {
            strokePaint.setTextSize(danmaku.textSize);
            strokePaint.setColor(danmaku.textShadowColor);
            drawStroke(danmaku, text, canvas, x, baseline, strokePaint);
        }
        canvas.drawText(text, x, baseline, textPaint);
        if (danmaku.borderColor != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, border);
        }
    }
}
