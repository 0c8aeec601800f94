/*
 * Frees view image memory and shrinks pictures. compressImage reserves a file in dir and asks
 * decodeScaled for a bitmap that fits the bounds. It writes that bitmap as JPEG, or copies the
 * source bytes when decoding fails, and recycles the bitmap afterwards. decodeScaled first reads
 * only the image size, then decodes with a power-of-two inSampleSize, and finishes with an exact
 * scale-down.
 */
package com.peldaro.ifensiapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片相关工具：释放背景、降低绘制缓存质量、压缩图片
 */
public class ImageUtils {

    /** 去掉 view 的背景并解除回调，帧动画背景先停止 */
    public static void releaseBackground(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background == null) {
            return;
        }
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
        view.setBackground(null);
        // Clearing the callback after detaching stops the drawable from keeping a reference to the
        // view.
        background.setCallback(null);
    }

    /** 绘制缓存使用低质量，减少内存 */
    @SuppressWarnings("deprecation")
    public static void setViewDrawLow(View view) {
        if (view != null) {
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        }
    }

    /**
     * 把 srcPath 的图片缩到不超过 maxWidth x maxHeight（横竖按图片方向对应），以 quality 压成 JPEG 写入 dir，
     * 返回新文件路径。读不出图片时写入原文件的副本，所以返回的文件总在 dir 里（调用方会删除整个目录）
     */
    public static String compressImage(File dir, int maxWidth, int maxHeight, String srcPath, int quality) {
        if (dir == null) {
            // A null dir falls back to the JVM temporary directory.
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target;
        try {
            target = File.createTempFile("compress_", ".jpg", dir);
        } catch (IOException e) {
            // The nanoTime name stands in when createTempFile fails; FileOutputStream then creates
            // the file.
            target = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        }
        Bitmap bitmap = decodeScaled(srcPath, maxWidth, maxHeight);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } else {
                FileInputStream in = new FileInputStream(srcPath);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            // On an IOException the path is still returned, and the file there may be empty or
            // partial.
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return target.getAbsolutePath();
    }

    private static Bitmap decodeScaled(String srcPath, int maxWidth, int maxHeight) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // When the file cannot be decoded, the bounds pass leaves outWidth and outHeight at -1, so
        // the caller copies the raw bytes instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The shorter bound applies to the shorter side, so landscape pictures fit 800x480.
        int boundW = width <= height ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
        int boundH = width <= height ? Math.max(maxWidth, maxHeight) : Math.min(maxWidth, maxHeight);
        int sample = 1;
        // Halving stops before either side would drop below its bound. For 3000x2000 against
        // 800x480, sample 2 gives 1500x1000 (both still large enough), and sample 4 would give
        // width 750, which is under 800, so the loop ends at 2.
        while (width / (sample * 2) >= boundW && height / (sample * 2) >= boundH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // The exact factor is the tighter of the two ratios, never above 1. For 1500x1000 it is
        // min(0.533, 0.48) = 0.48, which yields 720x480.
        float scale = Math.min(1f, Math.min((float) boundW / bitmap.getWidth(), (float) boundH / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged, and
            // recycling it then would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        return bitmap;
    }
}
