/*
 * Preview view that owns one audio capture and one video capture, and registers itself as its own
 * surface callback. startEncode sets the watermark id, then starts video and audio with the same
 * listener, and stopEncode stops both in the same order. Surface changes pass the current surface
 * and size to the video capture's preview, and surface destruction clears it. release frees the
 * audio recorder and belongs after the last stopEncode.
 */
package com.milanix.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 * Preview view for MILANIX video Capture, internally managed a OpenGL ES thread 
 * to show the camera stream.
 * 
 */
public class SCSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SCVideoCapture videoCapture;
    private SCAudioCapture audioCapture;

    /*
     * Create the video capture display view
     * @param context  android 系统上下文
     * @param attrs 视频预览窗口属性，提供一些配置项
     */
    @SuppressWarnings("javadoc")
    public SCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering here means surfaceChanged and surfaceDestroyed reach the video capture for
        // the whole life of the view.
        getHolder().addCallback(this);
        audioCapture = new SCAudioCapture();
        videoCapture = new SCVideoCapture(context);
    }

    /*
     * 启动视频捕捉（音视频）
     *
     * @param front_camera  摄像头选择，前置true，后置false
     * @param size 视频大小，例如"640x480","1280x720"
     * @param listener, 异步回调捕捉到的数据以及事件，请注意回调对象的调用线程依赖不能保证在任何时候都一致。
     * @param suicamid 随看号
     */
    public void startEncode(boolean front_camera, String size, SCAVCallback listener, String suicamid) {
        // The id must be set before start, because start draws the watermark bitmap from it.
        videoCapture.SetMilanixID(suicamid);
        videoCapture.start(front_camera, size, listener);
        audioCapture.start(listener);
    }

    /*
     * 停止视频捕捉
     */
    public void stopEncode() {
        videoCapture.stop();
        audioCapture.stop();
    }

    /*
     * 释放音频录制，在最后一次 stopEncode 之后、视图不再使用时调用
     */
    public void release() {
        audioCapture.release();
    }

    public SCVideoCapture getVideo() {
        return videoCapture;
    }

    /*
     * 判断所需要的权限是否被授予，如果没有返回false。您可以提示用户授权。
     * 
     * @param activity 需要判断授权的activity对象
     */
    public boolean hasPermissionsGranted(Activity activity) {
        // Returns false at the first permission not granted, so only that one is logged.
        for (String p : REQUIRED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                Log.e(getClass().getName(), "request permission: "+p+" failed.");
                return false;
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A null surface makes notifyFrame stop waking the preview thread, and a preview thread
        // that has not yet drawn returns without drawing.
        videoCapture.setPreview(null, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Called on every size change, so the preview viewport follows the latest width and
        // height.
        videoCapture.setPreview(holder.getSurface(), width, height);
    }

    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
}
