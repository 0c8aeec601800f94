/* Stand-in for the Milanix camera SDK's TextOverlay (com.milanix.camera.overlay), which no registry
 * here serves. GL rendering is not rebuilt: the overlay keeps its position and the latest bitmap. */
package com.milanix.camera.overlay;

import android.graphics.Bitmap;

import com.milanix.camera.FrameRenderer;

public class TextOverlay implements FrameRenderer.RenderLifecycle {
    private final int position;
    private volatile Bitmap bitmap;

    public TextOverlay(int position) {
        this.position = position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}
