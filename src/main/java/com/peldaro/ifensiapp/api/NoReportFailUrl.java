/*
 * Decides whether a failed request URL is left out of error handling: true for an empty URL or the
 * ad picture URL, false for any other.
 */
package com.peldaro.ifensiapp.api;

import android.text.TextUtils;

import com.peldaro.ifensiapp.bean.UrlClass;

public class NoReportFailUrl {

    /*不需要检错的接口*/
    public static boolean isNoHintUrl(String errUrl) {
        UrlClass.newInstance();
        if (TextUtils.isEmpty(errUrl)) {
            return true;
        } else if (errUrl.equals(UrlClass.newInstance().adPicture()))
            return true;//广告图片，不进行处理

        return false;
    }

}
