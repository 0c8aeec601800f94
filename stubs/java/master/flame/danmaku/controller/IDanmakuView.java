/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** A view that plays danmakus: prepare, then start; items added while playing fly across it. */
public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    /** Loads the parser's danmakus with the context's settings; Callback.prepared follows. */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void show();

    void hide();

    boolean isShown();

    /** The danmaku clock, in ms. */
    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void removeAllLiveDanmakus();

    void release();
}
