/* Stand-in for the Milanix live SDK's RtmpStream (com.milanix.sdk), which no registry here serves.
 * RTMP push is not rebuilt: Init reports connected, the encoded audio and video are accepted and
 * dropped, and no send error is ever reported. */
package com.milanix.sdk;

import com.milanix.rtmp.RTMPClient;

import java.nio.ByteBuffer;

public class RtmpStream {
    private String url;
    private RTMPClient.RtmpCallback callback;
    private volatile boolean connected;

    public boolean Init(String url, RTMPClient.RtmpCallback callback) {
        this.url = url;
        this.callback = callback;
        connected = true;
        return true;
    }

    public void sendAudio(ByteBuffer data, long presentationTimeUs) {
    }

    public void sendVideo(ByteBuffer data, long presentationTimeUs) {
    }

    public void Stop() {
        connected = false;
    }
}
