/* Stand-in for the Milanix camera SDK's FrameRenderer (com.milanix.camera), which no registry here
 * serves. GL rendering is not rebuilt: draw renders nothing and the output texture is 0. */
package com.milanix.camera;

import java.util.List;

public class FrameRenderer {
    /** Something drawn over each frame, set up and torn down on the render thread. */
    public interface RenderLifecycle {
        void init();

        void release();
    }

    private final int width;
    private final int height;

    public FrameRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(int textureId, float[] mvpMatrix, float[] frameMatrix,
                     List<RenderLifecycle> overlays, boolean blur) {
    }

    public int getOutputTexture() {
        return 0;
    }

    public void release() {
    }
}
