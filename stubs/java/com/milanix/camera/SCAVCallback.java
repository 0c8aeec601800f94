/* Stand-in for the Milanix camera SDK's SCAVCallback (com.milanix.camera), which no registry here
 * serves: receives the encoded audio/video of the capture classes and their errors. */
package com.milanix.camera;

import java.nio.ByteBuffer;

public interface SCAVCallback {
    void onAudioData(ByteBuffer data, long presentationTimeUs);

    void onVideoData(ByteBuffer data, long presentationTimeUs);

    void onAVError(String error);
}
