/*
 * Stand-in for the Baidu OAuth sign-in SDK wrapper, a sign-in service that is not rebuilt here:
 * authorize reports the sign-in as cancelled, so no account is ever signed in through Baidu.
 */
package com.peldaro.ifensiapp.baidu;

import android.app.Activity;
import android.content.Context;

public class Baidu {

    private final AccessTokenManager accessTokenManager = new AccessTokenManager();

    public Baidu(String apiKey, Context context) {
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin, BaiduDialog.BaiduDialogListener listener) {
        listener.onCancel();
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public void clearAccessToken() {
        accessTokenManager.accessToken = null;
    }
}
