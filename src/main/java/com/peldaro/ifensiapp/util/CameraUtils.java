/*
 * Sends a file to the system crop activity for a square 300x300 crop and returns the temporary
 * file it is asked to write into. The caller keeps that file and reads it once the result for
 * REQUEST_CROP arrives.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 拍照/选图后的系统裁剪
 */
public class CameraUtils {

    /** 裁剪结果的 requestCode */
    private static final int REQUEST_CROP = 273;

    /**
     * 用系统裁剪把 file 裁成 300x300 的正方形，结果写入返回的临时文件，
     * 完成后 activity 以 requestCode 273 收到 onActivityResult
     */
    public static File startPhotoZoom(Activity activity, File file) {
        File zoomFile = FileUtil.createTmpFile(activity);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The result intent carries no bitmap; the output extra points the crop at zoomFile
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(zoomFile));
        activity.startActivityForResult(intent, REQUEST_CROP);
        return zoomFile;
    }
}
