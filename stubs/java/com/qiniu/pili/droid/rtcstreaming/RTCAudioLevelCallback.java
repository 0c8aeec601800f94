/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: audio level listener. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCAudioLevelCallback {
    void onAudioLevelChanged(RTCAudioInfo info);
}
