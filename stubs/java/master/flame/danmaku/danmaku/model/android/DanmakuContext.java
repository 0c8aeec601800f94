/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** The settings a danmaku view draws with, and the factory for new danmakus. */
public class DanmakuContext {

    /** Makes danmakus; only BaseDanmaku.TYPE_SCROLL_RL is supported, other types give null. */
    public static class DanmakuFactory {
        public BaseDanmaku createDanmaku(int type) {
            return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
        }
    }

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private float mStrokeWidth;
    private boolean mDuplicateMergingEnabled;
    private float mScrollSpeedFactor = 1f;
    private float mScaleTextSize = 1f;
    private boolean mAlignBottom;
    private SpannedCacheStuffer mCacheStuffer = new SpannedCacheStuffer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Style 1 outlines the text in its textShadowColor, value px wide; any other style draws no outline. */
    public DanmakuContext setDanmakuStyle(int style, float value) {
        mStrokeWidth = style == 1 ? value : 0;
        return this;
    }

    /** When enabled, a danmaku whose text is already on screen is not added again. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        mDuplicateMergingEnabled = enabled;
        return this;
    }

    /** Multiplies the time a danmaku takes to cross the view: above 1 is slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        mScrollSpeedFactor = factor;
        return this;
    }

    /** Multiplies every danmaku's textSize. */
    public DanmakuContext setScaleTextSize(float scale) {
        mScaleTextSize = scale;
        return this;
    }

    /** Fills the lines from the bottom of the view up instead of from the top down. */
    public DanmakuContext alignBottom(boolean alignBottom) {
        mAlignBottom = alignBottom;
        return this;
    }

    /** The app passes null for the proxy; none is used. */
    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, Object proxy) {
        mCacheStuffer = stuffer;
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public boolean isDuplicateMergingEnabled() {
        return mDuplicateMergingEnabled;
    }

    public float getScrollSpeedFactor() {
        return mScrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return mScaleTextSize;
    }

    public boolean isAlignBottom() {
        return mAlignBottom;
    }

    public SpannedCacheStuffer getCacheStuffer() {
        return mCacheStuffer;
    }
}
