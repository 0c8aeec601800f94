/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** A set of danmakus, as a parser returns them. */
public class Danmakus {

    private final List<BaseDanmaku> mItems = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        mItems.add(item);
    }

    public List<BaseDanmaku> getItems() {
        return mItems;
    }
}
