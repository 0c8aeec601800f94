/*
 * A link span that opens http and https URLs in WebViewActivity with an empty title and sends any
 * other URL to URLSpan's default handling.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.peldaro.ifensiapp.ui.user.WebViewActivity;

/**
 * 正文中的链接：http(s) 链接在应用内的网页界面打开，其他链接交给系统处理
 */
public class WebURLSpan extends URLSpan {

    private final Context context;

    public WebURLSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            // Null URLs and other schemes, such as mailto or tel, fall back to URLSpan's default
            // click handling.
            super.onClick(widget);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", "");
        intent.putExtra("URL", url);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
