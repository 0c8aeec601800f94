/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: it is never working, and options are only kept. */
package cn.tee3.avd;

import java.util.EnumMap;
import java.util.Map;

public class AVDEngine {
    public enum Option {
        eo_video_resolution_16balign, eo_video_swapwh_by_rotation, eo_video_codec_hw_priority, eo_video_codec_priority
    }

    private static final AVDEngine INSTANCE = new AVDEngine();
    private final Map<Option, String> options = new EnumMap<>(Option.class);

    public static AVDEngine instance() {
        return INSTANCE;
    }

    public int setOption(Option option, String value) {
        options.put(option, value);
        return 0;
    }

    public boolean isWorking() {
        return false;
    }
}
