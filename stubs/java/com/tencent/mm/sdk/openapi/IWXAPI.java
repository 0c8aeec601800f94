/* Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry here serves: the
 * WeChat API handle. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
