/*
 * Captures camera video, draws watermark overlays on it, feeds it to a VideoRecorder, and mirrors
 * each frame onto a preview surface. start parses the size, creates a base EGL context and the
 * watermark, launches the preview thread, and opens the camera. When the camera reports it is
 * open, a record thread renders the camera texture and the overlays into the recorder's input
 * surface in a context shared with the base one. After each frame it publishes the output texture
 * id through notifyFrame, which wakes the preview thread to draw that texture. stop clears
 * running, wakes and joins the preview thread, joins the record thread, then closes the camera and
 * releases the watermark and EGL.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;

import com.milanix.camera.overlay.TextOverlay;
import opengl.gles.core.EglCore;
import opengl.gles.core.GlRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * video capture class, this class open camera, then set the surface listener watermark 
 * recorder: start/stop
 * prepare the 2D image source, then pass data to surface
 * SCVideoCapture
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SCVideoCapture implements Watermark.TimerCallback {
	
	
    /**
     * videoWidth may be rounded up to a multiple of 16 by the record thread, and setBitrate and
     * getBitrate read the rounded value afterwards.
     */
    private int videoWidth;
    private int videoHeight;
    private int previewWidth;
    private int previewHeight;


    /**
     * timeOverlay takes its bitmap from the watermark timer through onTimer; milanixOverlay takes
     * its bitmap from the id text.
     */
    private final TextOverlay timeOverlay;
    private final TextOverlay milanixOverlay;
    /**
     * Copy-on-write, so enableOSD can add or remove overlays from another thread while the record
     * thread iterates the list.
     */
    private final List<FrameRenderer.RenderLifecycle> overlays;
    
    /**
     * Read by the record thread on every frame and passed to the renderer.
     */
    private boolean surfaceBlur;

    private Context context;
    private SCAVCallback callback;
    private PowerManager.WakeLock wakeLock;
    private CameraSource encoder;
    private EglCore eglCore;

	private Thread glThread;
    private Thread recordThread;
    
    /**
     * Last output texture id from the record thread; the preview thread draws whichever id it
     * reads.
     */
    private int frameSignal = 0;
    /**
     * Monitor the preview thread waits on for new frames or for stop.
     */
    private Object frameLock = new Object();
    
    private Surface previewSurface;
    private volatile boolean running = false;
    
    private Watermark watermark;
    
    /**
     * 0 until setBitrate runs; the record loop starts with its own current value at 0, so a
     * bitrate reaches the recorder only once a nonzero value is set.
     */
    private int bitrate = 0;
    public static final String TAG = "MILANIX";

    /**
     * Used as the watermark text when SetMilanixID is not called before start.
     */
    private String milanixId = "随看号：";
    
    private CallbackBase emptyListener = new CallbackBase() {

    };
    
    
    /**
     * Each capture object holds one wake lock and one base EglCore for its lifetime; start and
     * stop reuse them.
     */
    public SCVideoCapture(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on during capture; acquired in start and released in stop.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ScreenLock");

        this.context = context;
        eglCore = new EglCore();
        timeOverlay = new TextOverlay(3);
        milanixOverlay = new TextOverlay(7);
        overlays = new CopyOnWriteArrayList<>();
        surfaceBlur = true;
    }

    /**
     * Between start and stop the watermark exists, so the bitmap is redrawn at once; otherwise the
     * id is only stored for the next start.
     */
    public void SetMilanixID(String strid)
    {
    	milanixId = strid;
    	if((watermark != null) && (milanixOverlay != null))
    	{
    		Bitmap bitmap = watermark.createBitmap(milanixId);
    		milanixOverlay.setBitmap(bitmap);
    	}
    }
    /*
     * 打开摄像头，录制
     *
     * @param useFrontCamera 是否使用前置摄像头
     * @param listener, 视频捕捉到的数据回调
     * @param size 视频大小，例如 "720x1280", "480x640"
     *
     * @return 是否成功开始录像
     */
    
    public boolean start(boolean useFrontCamera, String size, SCAVCallback listener) {
        int parts[] = new int[2];
        // An unparsable size returns false before any state, thread or camera is touched.
        if(!parseSize(size, parts)) {
            return false;
        }

        videoWidth = parts[0];
        videoHeight = parts[1];
           
        callback = listener;
        // No share context is given here; the record thread creates its own context that shares
        // with this one, so its output textures are usable by the preview thread.
        eglCore.init(EGL14.EGL_NO_CONTEXT);
        watermark = new Watermark();
        watermark.setListener(this);
        
        Bitmap bitmap = watermark.createBitmap(milanixId);
        milanixOverlay.setBitmap(bitmap);

        // Cleared so the preview never draws a texture id left over from an earlier run.
        frameSignal = 0; 
        running = true;
        
        // The preview thread is started first and blocks until the first frame or stop.
        startPreviewThread();
        createEncoder();
        // The record thread is not started here but in onCameraOpened, once the camera reports it
        // is open.
        encoder.open(useFrontCamera, parts[0], parts[1]);
        
        wakeLock.acquire();

        return true;
    }

    public void stop() {
        // The shoot screen stops capture on pause and again on destroy: only a held lock is released.
        if (wakeLock.isHeld())
            wakeLock.release();
        // running is cleared before the preview thread is woken, so the woken thread leaves its
        // loop instead of drawing again.
        running = false;
        stopPreviewThread();

        if (encoder != null) {
            // Locks the same object onCameraOpened uses to create recordThread, so the join sees
            // either no thread or a fully started one.
            synchronized (encoder) {
                joinThread(recordThread);
                recordThread = null;
            }
            // The camera is closed only after the record thread has finished using its preview
            // texture.
            encoder.close();
            encoder = null;
        }

        if(watermark != null){
            watermark.release();
            watermark = null;
        }

        // Released last, after both threads that used contexts sharing with it have ended.
        eglCore.release();
    }
    
    public void setPreview(Surface surface, int width, int height) {
        // Holds the same monitor as notifyFrame and the preview thread's start check, so they see
        // the surface and size together.
        synchronized (this) {
            previewSurface = surface;
            previewWidth = width;
            previewHeight = height;
        }
    }

    /*
     * 启停水印
     */
    public void enableOSD(boolean show) {
        // Removing both first keeps repeated calls with true from adding duplicates; remove does
        // nothing when an overlay is absent.
        overlays.remove(timeOverlay);
        overlays.remove(milanixOverlay);
        if (show) {
                overlays.add(timeOverlay);
                overlays.add(milanixOverlay);
        }
    }

    /*设置闪光灯状态
     * 
     */
    public void enableFlash(boolean flash) {
        if (encoder != null) {
            encoder.setFlash(1, flash);
        }
    }
    
    /*
     * 设置码率
    */
    public void setBitrate(int kbps) {
    	// Clamps a nonzero rate between half the maximum and the maximum for the current video
    	// size; for example, with a maximum of 2000, 500 becomes 1000 and 3000 becomes 2000. Zero
    	// selects the maximum. Call it after start, since the size comes from start.
    	if(kbps != 0)
    	{
        int max = VideoRecorder.getMaxBitrate(videoWidth, videoHeight);
        int min = max / 2;
        
        this.bitrate = Math.min(max, Math.max(min, kbps));
    	}
        else
        {
        	this.bitrate = VideoRecorder.getMaxBitrate(videoWidth, videoHeight);
        }
    }
    
    /*
     * 返回最大码率
    */
    public int getBitrate() {
        // Returns the maximum for the current size, not the value stored by setBitrate.
        return VideoRecorder.getMaxBitrate(videoWidth, videoHeight);
    }
    
    /*
     * 设置预览模糊
     */
    public void setSurfaceBlur(boolean enable) {
    	surfaceBlur = enable;
    }
    
    /*
     * 返回是否开启预览模糊
     */
    public boolean getSurfaceBlur() {
    	return surfaceBlur;
    }


    /**
     * frameSignal is written on every frame, but the preview thread is woken only while a preview
     * surface is set.
     */
    private void notifyFrame(int frameId) {
        frameSignal = frameId;
        synchronized (this) {
            if (previewSurface != null) {
                synchronized (frameLock) {
                    frameLock.notifyAll();
                }
            }
        }
    }

    private void createEncoder() {
            encoder = new CameraSourceImpl(context, stateListener);
    }

    private void startPreviewThread() {
        assert(glThread == null);
        glThread = new Thread(previewTask, "CameraVideoPreview");
        glThread.start();
    }

    private void stopPreviewThread() {
        // Wakes a preview thread still blocked in its first untimed wait, so the join below cannot
        // hang on it.
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
        joinThread(glThread);
        glThread = null;
    }

    public class CameraStateListener {
        public void onCameraOpened() {
            Log.i(TAG, "camera opened.");
            // Read once into a local because stop may set encoder to null meanwhile; if the camera
            // opens after stop, no record thread is made.
            CameraSource source = encoder;
            if (source == null)
                return;
            synchronized (source) {
                recordThread = new Thread(recordTask, "CameraVideoRecorder");
                recordThread.start();
            }
        }

        public void onCameraClosed() {
            Log.i(TAG, "camera closed.");
        }

        public void onCameraError(String msg) {
        	Log.e(TAG, msg);
        }
    }
    private CameraStateListener stateListener = new CameraStateListener();
    
    // runnable for preview the frame
    private Runnable previewTask = new Runnable() {
        @Override
        public void run() {
            float matrix[] = new float[16];
            Matrix.setIdentityM(matrix, 0);

            try {
                // The first wait has no timeout: only a first frame or stopPreviewThread wakes it.
                synchronized (frameLock) {
                    frameLock.wait();
                }
                synchronized (SCVideoCapture.this) {
                    // Returns without drawing if capture stopped or no surface exists; the finally
                    // block still releases the surface.
                    if (!running || previewSurface == null)
                        return;
                    eglCore.makeCurrent(previewSurface);
                }

                GLES20.glClearColor(0, 0, 0, 1);
                
                GlRenderer renderer = new GlRenderer();
                // Redraws the latest texture each time it is woken, and at least about every 100
                // ms through the timed wait, until running is cleared.
                while (running) {

                    // clear frame
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                     
                    renderer.draw(frameSignal, matrix);
                    eglCore.swapBuffers();

                    //wait for next frame
                    synchronized (frameLock) {
                        frameLock.wait(100);
                     }
                }
                GLES20.glFinish();
                renderer.release();
            } catch (InterruptedException e) {
                Log.e(TAG, "SCCamera GLThread: "+e.toString());
            } finally {
                eglCore.releaseSurface();
            }
        }
    };

    //video recorder runner
    private Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            // Returns if stop ran before the camera-opened callback started this thread.
            if (!running)
                return;

            float frameMatrix[] = new float[16]; // per frame matrix
            float mMVPMatrix[] = new float[16]; // vertex matrix
            float sTMatrix[] = new float[16]; // texture matrix
            Matrix.setIdentityM(sTMatrix, 0);
  
            // This local EglCore shadows the field; it shares the field's context so the preview
            // thread can draw the textures rendered here.
            EglCore eglCore = new EglCore();
            if (encoder.needsAlignment()) {
                // Round up to a multiple of 16 for Exynos
                int wr = (videoWidth + 15) / 16 * 16;
                Log.w(TAG, "Camera preview need 16bytes align, width "+videoWidth+" -> "+wr);
                videoWidth = wr;
            }

            try {
                VideoRecorder recorder = new VideoRecorder(callback);
                recorder.prepare(videoWidth, videoHeight);
                eglCore.init(SCVideoCapture.this.eglCore.getContext());
                eglCore.makeCurrent(recorder.getInputSurface());

                // clear viewport
                GLES20.glViewport(0, 0, videoWidth, videoHeight);
  
                // init per last
                List<FrameRenderer.RenderLifecycle> initialised = new ArrayList<>();
                // Overlays present at start are initialised on this thread, the one whose GL
                // context is current; the list records which ones own GL resources.
                for (FrameRenderer.RenderLifecycle overlay : overlays) {
                    overlay.init();
                    initialised.add(overlay);
                }

                // create texture for camera
                TextureSource src = new TextureSource(encoder.getPreviewWidth(), encoder.getPreviewHeight());
                // The camera now delivers frames into this texture's SurfaceTexture.
                encoder.setPreviewTexture(src.getSurfaceTexture());
                // Rotation is computed once per recording, not per frame.
                computeRotation(mMVPMatrix);

                FrameRenderer render = new FrameRenderer(videoWidth, videoHeight);
                int currentBitrate = 0;
                while (running) {
                    // With no new camera frame the loop retries at once, without sleeping, until a
                    // frame arrives or running is cleared.
                    if (!src.updateFrame(frameMatrix))
                        continue;
                    
                    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                    
                    // A per-frame snapshot; overlays enabled after start are initialised lazily
                    // here, and removed ones stay in the initialised list for release at the end.
                    List<FrameRenderer.RenderLifecycle> frameOverlays = new ArrayList<>(overlays);
                    for (FrameRenderer.RenderLifecycle overlay : frameOverlays) {
                        if (!initialised.contains(overlay)) {
                            overlay.init();
                            initialised.add(overlay);
                        }
                    }
                    render.draw(src.getTextureId(), mMVPMatrix, frameMatrix, frameOverlays, surfaceBlur);
                    eglCore.swapBuffers();
  
                    // Publishes the texture just rendered to the preview thread.
                    notifyFrame(render.getOutputTexture());
                    // A new bitrate is applied between frames, only when it differs from the last
                    // value sent.
                    if (bitrate != currentBitrate) {
                        recorder.setBitrate(bitrate);
                        currentBitrate = bitrate;
                    }
                }
                // Waits for pending GL work to finish before the texture, renderer and overlays
                // are released.
                GLES20.glFinish();
  
                // gl thread releated
                src.release();
                render.release();
                for (FrameRenderer.RenderLifecycle overlay : initialised) {
                    overlay.release();
                }

                // stop encoder and muxer
                try {
                    recorder.stop();
                } catch (InterruptedException e) {
                    Log.e(TAG, "Video Source Runnable InterruptedException: "+e.toString());
                }
            } catch (IOException e) {
                Log.e(TAG, "Video Source Runnable IOException: "+e.toString());
            } finally {
                // Runs even after an IOException, so this thread's EGL surface and context are
                // always freed.
                eglCore.releaseSurface();
                eglCore.release();
            }
        }
    };

    // overlay listener
    @Override
    public void onTimer(Bitmap time) {
        // Called by Watermark with each new time bitmap; the record thread draws it on its next
        // frame.
        timeOverlay.setBitmap(time);
    }

    
    // parse video size
    private boolean parseSize(String size, int parts[]) {
        // Width comes first: "1280x720" gives 1280 and 720, while "1280*720" or "1280x720x3" gives
        // a part count other than 2, and "axb" throws and yields false.
        String[] wh = size.split("x");
        try {
            if (2 == wh.length) {
                parts[0] = Integer.parseInt(wh[0]);
                parts[1] = Integer.parseInt(wh[1]);
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    private void computeRotation(float matrix[]) {
        int degrees = encoder.getRotation();
        // Landscape output, with width above height, always uses 270 degrees, overriding the
        // camera's rotation; the rotation is about the z axis.
        if (videoWidth > videoHeight) {
            degrees = 270;
        }
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
    }

    /**
     * A null thread is ignored, and an interrupted join is logged and returns without waiting
     * further.
     */
    private void joinThread(Thread thread) {
        if (null != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.e(getClass().getName(), e.toString());
                e.printStackTrace();
            }
        }
    }

}
