/* Stand-in for the Milanix camera SDK's CameraSource (com.milanix.camera), which no registry here
 * serves: the camera the video capture opens and feeds into a texture. */
package com.milanix.camera;

import android.graphics.SurfaceTexture;

public interface CameraSource {
    void open(boolean useFrontCamera, int width, int height);

    void close();

    void setFlash(int mode, boolean on);

    boolean needsAlignment();

    int getPreviewWidth();

    int getPreviewHeight();

    void setPreviewTexture(SurfaceTexture texture);

    int getRotation();
}
