/* Stand-in for ShareSDK's onekeyshare module, which no registry here serves: lets the app adjust the
 * share content per platform. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
