/* Stand-in for the Qiniu RTC streaming API (com.qiniu.pili.droid.rtcstreaming), which no registry here
 * serves; the engine behind it (cn.tee3.avd) is not rebuilt either: a window showing one remote video: its GLSurfaceView, the renderer bound to it (which draws
 * nothing), and the rect it takes in the mixed picture. */
package com.qiniu.pili.droid.rtcstreaming;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import cn.tee3.avd.VideoRenderer;

public class RTCVideoWindow {
    public interface MixOverlayListener {
        void onMixOverlayRectChanged(RTCVideoWindow window);
    }

    private final GLSurfaceView glSurfaceView;
    private final VideoRenderer renderer = new VideoRenderer();
    private MixOverlayListener mixOverlayListener;
    private Rect mixOverlayRect;
    private RectF mixOverlayRectF;

    public RTCVideoWindow(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public VideoRenderer getVideoRender() {
        return renderer;
    }

    public VideoRenderer getVideoRenderer() {
        return renderer;
    }

    public void setVisibility(int visibility) {
        glSurfaceView.setVisibility(visibility);
    }

    public void setMixOverlayListener(MixOverlayListener listener) {
        mixOverlayListener = listener;
    }

    public Rect getMixOverlayRect() {
        return mixOverlayRect;
    }

    public RectF getMixOverlayRectF() {
        return mixOverlayRectF;
    }

    public void release() {
        renderer.setVideoId(null);
        mixOverlayListener = null;
    }
}
