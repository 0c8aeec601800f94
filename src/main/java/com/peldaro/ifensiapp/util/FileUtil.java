/*
 * Creates and writes files for the app: a timestamped temporary jpg in the app's external pictures
 * folder or its cache, overwriting writes that first create missing parent folders, and deletion
 * handed to DownLoadManager.DeleteFile. Each method is static and independent, with no shared
 * state.
 */
package com.peldaro.ifensiapp.util;

import android.content.Context;
import android.os.Environment;

import com.peldaro.ifensiapp.update.DownLoadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具：临时图片文件、写文件、删除文件、SD 卡目录
 */
public class FileUtil {

    /** 在应用的图片目录（无外部存储时为缓存目录）新建一个空的 jpg 文件，供拍照或裁剪输出 */
    public static File createTmpFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable, and a failed mkdirs
        // leaves no usable folder, so both cases fall back to the internal cache directory.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        try {
            // createTempFile inserts random digits between prefix and suffix, so two calls in the
            // same second still get distinct files.
            return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            // This fallback only builds a path and does not create the file.
            return new File(dir, "IMG_" + timeStamp + ".jpg");
        }
    }

    /** 把 data 写入 path（覆盖），父目录不存在时创建 */
    public static boolean writeToFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if it fails, the FileOutputStream constructor throws
            // and the method returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    // Closing in finally releases the descriptor on failure too, and a close error
                    // does not change the returned result.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 删除文件，目录连同其内容一起删除 */
    public static void deleteFile(File file) {
        if (file != null) {
            DownLoadManager.DeleteFile(file);
        }
    }

    public static String getSdcardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
