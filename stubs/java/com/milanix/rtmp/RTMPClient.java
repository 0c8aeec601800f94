/* Stand-in for the Milanix RTMP client (com.milanix.rtmp), which no registry here serves: only its
 * callback interface is used by the app (see com.milanix.sdk.RtmpStream for the push itself). */
package com.milanix.rtmp;

public class RTMPClient {
    public interface RtmpCallback {
        void OnSendError();

        void OnRecover();
    }
}
