/*
 * Estimates download speed from the growth of the received byte counter between two calls. The
 * last byte total and time are kept in static fields, and each call updates them. So each result
 * covers the interval since the previous call, and the first call covers the interval since class
 * load. The rate is formatted with a K, M or G per second suffix.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.net.TrafficStats;

import java.text.DecimalFormat;

public class TrafficUtils {

    private static long lastTotalRxBytes = 0;
    private static long lastTimeStamp = 0;

    static {
        // Starting the clock at class load keeps the first interval non-zero in practice.
        lastTimeStamp = System.currentTimeMillis();
    }

    public static String showNetSpeed(Activity activity) {

        long nowTotalRxBytes = getTotalRxBytes(activity);
        long nowTimeStamp = System.currentTimeMillis();
        long calculationTime = nowTimeStamp - lastTimeStamp;
        // Two calls in the same millisecond would divide by zero, so they report zero and leave
        // the stored sample unchanged.
        if (calculationTime == 0) {
            return "0.0K/s";
        }
        // Bytes per millisecond are scaled to bytes per second: 2048 bytes over 500 ms gives 4096,
        // shown as 4K/s.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / calculationTime);//毫秒转换

        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return dataSizeFormat(speed);
    }

    private static long getTotalRxBytes(Activity activity) {
        // Returns 0 when the per-UID counter is unsupported. Otherwise it returns the device-wide
        // received byte total.
        return TrafficStats.getUidRxBytes(activity.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }

    private static String dataSizeFormat(long size) {
        DecimalFormat formater = new DecimalFormat("####");
        // Below 1024 the value is shown as a fraction of a kilobyte: 512 gives 0.5, which the #.0
        // pattern prints as .5K/s.
        if (size < (1024)) {//小于1K
            DecimalFormat formater1 = new DecimalFormat("#.0");
            return formater1.format(size / 1024f) + "K/s";
        } else if (size < (1024 * 1024)) {//小于1M，单位K
            // Shifting by 10 divides by 1024 and drops the remainder, so 1536 shows as 1K/s; the M
            // and G branches shift by 20 and 30 in the same way.
            return formater.format(size >> 10) + "K/s";
        } else if (size < (1024 * 1024 * 1024)) {//小于1G,单位M
            return formater.format(size >> 20) + "M/s";
        } else if (size < (1024L * 1024 * 1024 * 1024)) {//单位G
            return formater.format(size >> 30) + "G/s";
        } else {
            // Rates of 1024 G per second or more are shown as 0.0K/s.
            return "0.0K/s";
        }
    }
}
