/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: an audio level report, made from the engine's. */
package com.qiniu.pili.droid.rtcstreaming;

import cn.tee3.avd.MAudio;

public class RTCAudioInfo {
    private final MAudio.AudioInfo info;

    public RTCAudioInfo(MAudio.AudioInfo info) {
        this.info = info;
    }
}
