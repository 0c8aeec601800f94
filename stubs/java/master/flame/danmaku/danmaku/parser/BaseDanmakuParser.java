/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Supplies the danmakus a view starts with (parse) and the display's density. */
public abstract class BaseDanmakuParser {

    /** The screen the danmakus are drawn on. */
    public static class Displayer {
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    }

    private final Displayer mDisplayer = new Displayer();
    private Danmakus mDanmakus;

    protected abstract Danmakus parse();

    public Displayer getDisplayer() {
        return mDisplayer;
    }

    /** The parsed danmakus; parse runs once. */
    public Danmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }
}
