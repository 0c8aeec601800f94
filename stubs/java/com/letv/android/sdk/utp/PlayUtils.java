/* Stand-in for the LeTV cloud player SDK (com.letv.android.sdk.utp), which no registry here serves.
 * The player is not rebuilt: playVideo opens nothing and only logs the request. */
package com.letv.android.sdk.utp;

import android.content.Context;
import android.util.Log;

public class PlayUtils {
    public static void playVideo(Context context, String userKey, String userUnique, String videoUnique,
                                 String title, String playName, boolean hasSkin, int mode,
                                 String extra1, String extra2) {
        Log.i("PlayUtils", "LeTV player is not available in this build; not playing " + videoUnique);
    }
}
