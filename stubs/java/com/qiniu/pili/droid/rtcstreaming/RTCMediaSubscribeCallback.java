/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: decides which users' video streams are subscribed. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCMediaSubscribeCallback {
    boolean isSubscribeVideoStream(String userId);
}
