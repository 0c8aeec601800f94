/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.danmaku.model;

/**
 * One comment flying over the view. The app fills the public fields; measure (SpannedCacheStuffer)
 * sets paintWidth/paintHeight. time is when, on the danmaku clock, it enters at the right edge.
 */
public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor;
    public float textSize;
    public int textShadowColor;
    public int borderColor;
    public int padding;
    public int priority;
    public boolean isLive;
    public float paintWidth;
    public float paintHeight;

    private final int mType;
    private long mTime;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }
}
