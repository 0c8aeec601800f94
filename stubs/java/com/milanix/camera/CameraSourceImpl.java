/* Stand-in for the Milanix camera SDK's CameraSourceImpl (com.milanix.camera), which no registry
 * here serves. No camera is driven: open keeps the requested size and reports to the listener that
 * no camera device is available, so no frame is ever captured. */
package com.milanix.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

public class CameraSourceImpl implements CameraSource {
    private final Context context;
    private final SCVideoCapture.CameraStateListener listener;
    private int width;
    private int height;
    private boolean front;

    public CameraSourceImpl(Context context, SCVideoCapture.CameraStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void open(boolean useFrontCamera, int width, int height) {
        this.front = useFrontCamera;
        this.width = width;
        this.height = height;
        listener.onCameraError("no camera device (stand-in camera)");
    }

    @Override
    public void close() {
        listener.onCameraClosed();
    }

    @Override
    public void setFlash(int mode, boolean on) {
    }

    @Override
    public boolean needsAlignment() {
        return false;
    }

    @Override
    public int getPreviewWidth() {
        return width;
    }

    @Override
    public int getPreviewHeight() {
        return height;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
    }

    @Override
    public int getRotation() {
        return front ? 270 : 90;
    }
}
