/*
 * On Android 6.0 and later, sets the flag that draws the activity's status bar text and icons
 * dark; older versions are left as they are.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具：深色状态栏文字（Android 6.0 起系统支持）
 */
public class StatusBarUtil {

    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 状态栏使用深色文字和图标 */
    public static void StatusBarLightMode(Activity activity) {
        if (!isSupportStatusBarDarkFont()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // OR-ing keeps the window's existing system UI flags and adds only the light-status-bar
        // flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
