/* Stand-in for the Qiniu RTC streaming SDK's FrameDropper (com.qiniu.pili.droid.rtcstreaming.core),
 * which no registry here serves: paces frames to a frame rate. A frame that comes sooner than
 * 1/rate after the last one let through is dropped; late frames make up time, so the rate holds on
 * average. Until a rate is set, no frame is dropped. */
package com.qiniu.pili.droid.rtcstreaming.core;

public class FrameDropper {
    private long intervalNs;
    private long lastPassedNs = -1;

    public void setFrameRate(int fps) {
        intervalNs = fps > 0 ? 1000000000L / fps : 0;
        lastPassedNs = -1;
    }

    public boolean shouldDropFrame() {
        if (intervalNs == 0) {
            return false;
        }
        long now = System.nanoTime();
        if (lastPassedNs >= 0 && now - lastPassedNs < intervalNs) {
            return true;
        }
        lastPassedNs = lastPassedNs >= 0 && now - lastPassedNs < 2 * intervalNs ? lastPassedNs + intervalNs : now;
        return false;
    }
}
