/* Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry here serves. WeChat is
 * not installed here: the handle reports it missing and unsupported, so no WeChat payment happens. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }
        };
    }
}
