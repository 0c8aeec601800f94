/* Stand-in for Vitamio (io.vov.vitamio), which no registry here serves: the stand-in player needs no
 * native libraries, so there is nothing to initialize. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
