/* Stand-in for the EGL helper opengl.gles.core.EglCore used by the Milanix camera SDK, which no
 * registry here serves. No EGL display or surface is made: it only remembers the shared context and
 * the surface it was asked to draw on. */
package opengl.gles.core;

import android.opengl.EGLContext;
import android.view.Surface;

public class EglCore {
    private EGLContext context;
    private Surface surface;

    public void init(EGLContext shared) {
        context = shared;
    }

    public EGLContext getContext() {
        return context;
    }

    public void makeCurrent(Surface surface) {
        this.surface = surface;
    }

    public void swapBuffers() {
    }

    public void releaseSurface() {
        surface = null;
    }

    public void release() {
        context = null;
    }
}
