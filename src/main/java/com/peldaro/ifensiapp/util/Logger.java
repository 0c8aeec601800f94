/*
 * Sends messages to android.util.Log under one fixed tag, printing only when AppConfig.ISSHOW_LOG
 * is set. p and delPrintLog skip that flag and go to the PrintLog file writer.
 */
package com.peldaro.ifensiapp.util;

import android.util.Log;

import com.peldaro.ifensiapp.common.AppConfig;

public class Logger {
    /**
     * Every message shares this tag, so one logcat filter on it shows all of them.
     */
    private static final String TAG = "IF";

    /**
     * info日志
     *
     * @param msg
     */
    public static void i(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.i(TAG, msg);
    }

    /**
     * error日志
     *
     * @param msg
     */
    public static void e(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.e(TAG, msg);


    }

    /**
     * debug日志
     *
     * @param msg
     */
    public static void d(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.d(TAG, msg);


    }

    /**
     * warning日志
     *
     * @param msg
     */
    public static void w(String msg) {
        if (AppConfig.ISSHOW_LOG)
            Log.w(TAG, msg);

    }

    /**
     * json日志
     *
     * @param msg
     */
    public static void json(final String msg) {
        // Logs at info level with no formatting of the JSON text.
        if (AppConfig.ISSHOW_LOG)
            Log.i(TAG, msg);
    }

    /**
     * log2File
     *
     * @param msg
     */
    public static void p(String msg) {
        // Appends to the log file even when ISSHOW_LOG is off.
        PrintLog.get().log(msg);
    }

    /**
     * close log2File
     */
    public static void delPrintLog() {
        PrintLog.get().closeLogFile();
    }

}
