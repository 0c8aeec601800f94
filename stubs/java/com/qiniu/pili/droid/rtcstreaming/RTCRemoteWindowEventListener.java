/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: remote video window listener. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String userId);

    void onRemoteWindowDetached(RTCVideoWindow window, String userId);

    void onFirstRemoteFrameArrived(String userId);
}
