/* Stand-in for MobTools (com.mob.tools.utils), which no registry here serves: blur, done here as a
 * downscale by `scale` followed by a two-pass box blur of `radius` pixels. */
package com.mob.tools.utils;

import android.graphics.Bitmap;

public class BitmapHelper {

    public static Bitmap blur(Bitmap src, int radius, int scale) {
        int s = Math.max(1, scale);
        int w = Math.max(1, src.getWidth() / s);
        int h = Math.max(1, src.getHeight() / s);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        small.getPixels(a, 0, w, 0, 0, w, h);
        int r = Math.max(0, radius);
        for (int y = 0; y < h; y++) {
            blurLine(a, b, y * w, 1, w, r);
        }
        for (int x = 0; x < w; x++) {
            blurLine(b, a, x, w, h, r);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel of one row or column with its r neighbours on each side (edges repeat). */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int r) {
        int window = 2 * r + 1;
        long sa = 0, sr = 0, sg = 0, sb = 0;
        for (int i = -r; i <= r; i++) {
            int p = src[start + clamp(i, n) * step];
            sa += p >>> 24;
            sr += (p >> 16) & 0xff;
            sg += (p >> 8) & 0xff;
            sb += p & 0xff;
        }
        for (int i = 0; i < n; i++) {
            dst[start + i * step] = (int) (sa / window) << 24 | (int) (sr / window) << 16
                    | (int) (sg / window) << 8 | (int) (sb / window);
            int out = src[start + clamp(i - r, n) * step];
            int in = src[start + clamp(i + r + 1, n) * step];
            sa += (in >>> 24) - (out >>> 24);
            sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            sb += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
