/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: conference join/leave listener. */
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCUserEventListener {
    void onUserJoinConference(String userId);

    void onUserLeaveConference(String userId);
}
