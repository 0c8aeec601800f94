/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: conference options. Nothing sets them, so they keep these defaults: no bitrate bounds and no
 * encoding size (engine defaults apply), 20 fps, software codec, 3 reconnects, 5 s connect timeout. */
package com.qiniu.pili.droid.rtcstreaming;

public class RTCConferenceOptions {
    private final int minVideoBitrate = 0;
    private final int maxVideoBitrate = 0;
    private final int videoEncodingWidth = 0;
    private final int videoEncodingHeight = 0;
    private final int videoEncodingFps = 20;
    private final boolean hwCodecEnabled = false;
    private final boolean audioOnly = false;
    private final int reconnectTimes = 3;
    private final int connectTimeout = 5000;
    private final String joinOption = "";

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public int getVideoEncodingWidth() {
        return videoEncodingWidth;
    }

    public int getVideoEncodingHeight() {
        return videoEncodingHeight;
    }

    public int getVideoEncodingFps() {
        return videoEncodingFps;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Passed on to ConferenceManager.joinRoom; no option is set. */
    public String getJoinOption() {
        return joinOption;
    }
}
