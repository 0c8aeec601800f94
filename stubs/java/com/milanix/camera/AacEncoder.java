/* Stand-in for the Milanix camera SDK's AacEncoder (com.milanix.camera), which no registry here
 * serves. Audio encoding is not rebuilt: the encoder hands out one input buffer, takes the PCM
 * written into it and produces no AAC output. */
package com.milanix.camera;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
    private final SCAVCallback callback;
    private ByteBuffer input;

    public AacEncoder(SCAVCallback callback) {
        this.callback = callback;
    }

    public void prepare(int profile, int sampleRate, int channels) throws IOException {
        // One second of 16-bit PCM is more than any single read asks for.
        input = ByteBuffer.allocateDirect(sampleRate * channels * 2);
    }

    public ByteBuffer getInputBuffer() {
        if (input != null) {
            input.clear();
        }
        return input;
    }

    public void encode(int length, long presentationTimeUs) {
    }

    public void stop() throws InterruptedException {
        input = null;
    }
}
