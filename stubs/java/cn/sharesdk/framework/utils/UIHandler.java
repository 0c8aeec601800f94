/* Stand-in for ShareSDK (cn.sharesdk.framework.utils), which no registry here serves: hands a message
 * to a Handler.Callback on the main thread (see com.mob.tools.utils.UIHandler). */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Message;

public class UIHandler {
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return com.mob.tools.utils.UIHandler.sendMessage(msg, callback);
    }

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        return sendMessage(msg, callback);
    }
}
