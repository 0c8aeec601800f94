/* Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: its logger, writing to logcat. */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void i(String msg) {
        Log.i("GDTLogger", msg);
    }
}
