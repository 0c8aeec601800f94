/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Draws the danmakus whose time has come scrolling from the right edge to the left, each on the
 * first line free of a previous one, and drops them once they have left on the left side.
 */
public class DanmakuView extends View implements IDanmakuView {

    /** Time a danmaku takes to cross the view at scroll speed factor 1. */
    private static final long BASE_DURATION = 3800;

    private static class Item {
        final BaseDanmaku danmaku;
        int line = -1;
        boolean shown;

        Item(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }

    private final List<Item> mItems = new ArrayList<>();
    private final List<Item> mLineTails = new ArrayList<>();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback mCallback;
    private DrawHandler mHandler;
    private DanmakuContext mConfig;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
        if (mHandler != null) {
            mHandler.setCallback(callback);
        }
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (mHandler != null) {
            mHandler.quit();
        }
        mConfig = config;
        mItems.clear();
        mLineTails.clear();
        // Frames run on the main looper here, whereas DanmakuFlameMaster's DanmakuView by default
        // steps its DrawHandler on a separate handler thread that it creates itself.
        mHandler = new DrawHandler(Looper.getMainLooper(), this);
        mHandler.setCallback(mCallback);
        for (BaseDanmaku danmaku : parser.getDanmakus().getItems()) {
            addDanmaku(danmaku);
        }
        mHandler.notifyPrepared();
    }

    @Override
    public boolean isPrepared() {
        return mHandler != null;
    }

    /** With the cache on, the view draws through an offscreen hardware layer. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // DanmakuFlameMaster uses this flag to turn on its own bitmap cache of drawn danmakus;
        // this stub switches the view's hardware layer instead.
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    @Override
    public void start() {
        if (mHandler != null) {
            mHandler.start();
        }
    }

    @Override
    public void pause() {
        if (mHandler != null) {
            mHandler.pause();
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public boolean isPaused() {
        return mHandler != null && !mHandler.isRunning();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // DanmakuFlameMaster hides by stopping the danmaku drawing while the view itself stays
        // visible; this stub makes the whole view INVISIBLE.
        setVisibility(INVISIBLE);
    }

    @Override
    public long getCurrentTime() {
        return mHandler == null ? 0 : mHandler.getCurrentTime();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (mConfig == null || item == null) {
            return;
        }
        if (mConfig.isDuplicateMergingEnabled()) {
            for (Item other : mItems) {
                if (TextUtils.equals(other.danmaku.text, item.text)) {
                    return;
                }
            }
        }
        item.textSize *= mConfig.getScaleTextSize();
        mConfig.getCacheStuffer().measure(item, mTextPaint, false);
        mItems.add(new Item(item));
        invalidate();
    }

    @Override
    public void removeAllLiveDanmakus() {
        Iterator<Item> it = mItems.iterator();
        while (it.hasNext()) {
            if (it.next().danmaku.isLive) {
                it.remove();
            }
        }
        mLineTails.clear();
        invalidate();
    }

    @Override
    public void release() {
        if (mHandler != null) {
            mHandler.quit();
            mHandler = null;
        }
        mItems.clear();
        mLineTails.clear();
        invalidate();
    }

    private long duration() {
        return (long) (BASE_DURATION * mConfig.getScrollSpeedFactor());
    }

    private float left(Item item, long now) {
        float progress = (now - item.danmaku.getTime()) / (float) duration();
        return getWidth() - progress * (getWidth() + item.danmaku.paintWidth);
    }

    /** The first line whose last danmaku has fully come in from the right edge, else line 0. */
    private int chooseLine(Item item, long now) {
        int lines = Math.max(1, (int) (getHeight() / Math.max(1f, item.danmaku.paintHeight)));
        for (int i = 0; i < lines; i++) {
            if (i >= mLineTails.size()) {
                mLineTails.add(null);
            }
            Item tail = mLineTails.get(i);
            if (tail == null || !mItems.contains(tail)
                    || left(tail, now) + tail.danmaku.paintWidth < getWidth() - item.danmaku.paintHeight) {
                mLineTails.set(i, item);
                return i;
            }
        }
        mLineTails.set(0, item);
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mConfig == null || mHandler == null || mItems.isEmpty()) {
            return;
        }
        long now = getCurrentTime();
        Paint stroke = null;
        if (mConfig.getStrokeWidth() > 0) {
            mStrokePaint.setStrokeWidth(mConfig.getStrokeWidth());
            stroke = mStrokePaint;
        }
        Iterator<Item> it = mItems.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            BaseDanmaku danmaku = item.danmaku;
            if (now < danmaku.getTime()) {
                continue;
            }
            float left = left(item, now);
            if (left + danmaku.paintWidth < 0) {
                it.remove();
                continue;
            }
            if (item.line < 0) {
                item.line = chooseLine(item, now);
            }
            float top = item.line * danmaku.paintHeight;
            if (mConfig.isAlignBottom()) {
                top = getHeight() - top - danmaku.paintHeight;
            }
            mConfig.getCacheStuffer().drawDanmaku(danmaku, canvas, left, top, mTextPaint, stroke);
            if (!item.shown) {
                item.shown = true;
                if (mCallback != null) {
                    mCallback.danmakuShown(danmaku);
                }
            }
        }
        if (mItems.isEmpty() && mCallback != null) {
            mCallback.drawingFinished();
        }
    }
}
