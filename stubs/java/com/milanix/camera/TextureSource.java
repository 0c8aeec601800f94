/* Stand-in for the Milanix camera SDK's TextureSource (com.milanix.camera), which no registry here
 * serves. No camera texture exists: updateFrame waits one frame time (33 ms) and reports that no
 * new frame came. */
package com.milanix.camera;

import android.graphics.SurfaceTexture;

public class TextureSource {
    private final int width;
    private final int height;

    public TextureSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public boolean updateFrame(float[] matrix) {
        try {
            Thread.sleep(33);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    public int getTextureId() {
        return 0;
    }

    public void release() {
    }
}
