/* Stand-in for the Milanix camera SDK's VideoRecorder (com.milanix.camera, an H.264 encoder), which
 * no registry here serves. Encoding is not rebuilt: it has no input surface and produces no video
 * data; only the bitrate ceiling is computed. */
package com.milanix.camera;

import android.view.Surface;

import java.io.IOException;

public class VideoRecorder {
    private final SCAVCallback callback;
    private int bitrate;

    public VideoRecorder(SCAVCallback callback) {
        this.callback = callback;
    }

    /** Highest bitrate in kbps for a frame size: 3 bits per pixel per 1000, e.g. 921 for 640x480. */
    public static int getMaxBitrate(int width, int height) {
        return width * height * 3 / 1000;
    }

    public void prepare(int width, int height) throws IOException {
        bitrate = getMaxBitrate(width, height);
    }

    public Surface getInputSurface() {
        return null;
    }

    public void setBitrate(int kbps) {
        bitrate = kbps;
    }

    public void stop() throws InterruptedException {
    }
}
