/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: the conference states reported to RTCConferenceStateChangedListener. */
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    CONNECTING, CONNECTED, CONNECT_FAIL,
    VIDEO_PUBLISH_SUCCESS, VIDEO_PUBLISH_FAILED, AUDIO_PUBLISH_SUCCESS, AUDIO_PUBLISH_FAILED,
    USER_KICKOUT_BY_HOST, USER_JOINED_AGAIN
}
