/* Stand-in for ShareSDK (cn.sharesdk.framework), which no registry here serves: the result listener of
 * a platform action. The stand-in platforms only ever call onError. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
