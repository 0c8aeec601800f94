/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: the statistics of one stream, made from the engine's. */
package com.qiniu.pili.droid.rtcstreaming;

import cn.tee3.avd.Room;

public class RTCStreamStats {
    private final Room.MediaStats stats;

    public RTCStreamStats(Room.MediaStats stats) {
        this.stats = stats;
    }
}
