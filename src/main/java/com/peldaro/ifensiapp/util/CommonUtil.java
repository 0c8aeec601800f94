/*
 * Static helpers shared across screens: dp/px conversion, screen and navigation-bar sizes,
 * keyboard control, input validation, count and money formatting, request-parameter maps and a few
 * system lookups. Most methods depend only on their arguments. isFastClick keeps the last clicked
 * id and time in static fields, so every call both tests and updates that shared state.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、软键盘、格式校验、数字格式化等
 */
public class CommonUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    /**
     * Weights for the first 17 digits of an 18-digit ID; the weighted sum mod 11 indexes
     * ID_CHECK_CODES to give the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** Clicks on the same view id closer together than this are treated as repeats. */
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastClickId;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 直播播放区域高度：屏幕宽度的 9/16 */
    public static int getLiveProportion() {
        // Integer arithmetic truncates: a width of 1080 gives 9720 / 16 = 607.
        return AppContext.width * 9 / 16;
    }

    /** 底部虚拟导航栏高度（px），没有时为 0 */
    public static int getBottomKeyboardHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        // The same metrics object is reused, so usableHeight must be read before this call
        // overwrites it. The real metrics include the navigation bar and the plain ones leave it
        // out.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /** 去掉重复元素，保留首次出现的顺序，返回新的列表 */
    public static <T> List<T> removeDuplicationWithList(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // LinkedHashSet drops later duplicates by equals and keeps first-seen order: [b, a, b]
        // gives [b, a].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /** 大陆手机号：1 开头的 11 位数字 */
    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** 只包含汉字 */
    public static boolean checkNameChese(String name) {
        return name != null && CHINESE.matcher(name.trim()).matches();
    }

    /** 身份证号：18 位（含校验位）或 15 位 */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        // The 15-digit form carries a two-digit year, read as 19xx. The regex runs first, so
        // parseInt only ever sees digits.
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isValidDate(1900 + Integer.parseInt(id.substring(6, 8)),
                    Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Characters 7 to 14 hold yyyyMMdd, so an impossible date such as 19900230 fails here
        // before the checksum is computed.
        if (!isValidDate(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
                Integer.parseInt(id.substring(12, 14)))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A remainder of 2 selects 'X', and a lower-case x is accepted through toUpperCase.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isValidDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: 2000 is a leap year and 1900 is not, so 1900-02-29 is rejected.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = (month == 2 && leap) ? 29 : days[month - 1];
        return day <= max;
    }

    /**
     * 未登录时打开登录页并返回 true，调用方直接 return 即可
     */
    public static boolean isNoLogin(Context context) {
        if (UserInfo.getInstance().isLogin()) {
            return false;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** 数字字符串保留两位小数，如 "12.5" -> "12.50"；非数字时为 "0.00" */
    public static String DeciFormat(String number) {
        try {
            DecimalFormat format = new DecimalFormat("0.00");
            // Parsing into BigDecimal keeps the decimal text exact, so "2.345" rounds half-up to
            // "2.35". Null or non-numeric input throws and ends in the catch.
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format.format(new BigDecimal(number.trim()));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** 向上取 n 位小数 */
    public static double getCeil(double value, int scale) {
        // Going through Double.toString uses the double's shortest decimal text, not its full
        // binary expansion. So 0.1 at scale 1 stays 0.1 instead of rising to 0.2.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.CEILING).doubleValue();
    }

    /** 一万及以上显示为 "x.x万" */
    public static String setWText(long count) {
        if (count >= 10000) {
            return oneDecimal(count / 10000d) + "万";
        }
        return String.valueOf(count);
    }

    /** 一千万及以上显示为 "x.x千万"，一万及以上显示为 "x.x万" */
    public static String setQWText(long count) {
        // Below ten million this falls back to setWText, so 9999999 gives "999.9万".
        if (count >= 10000000) {
            return oneDecimal(count / 10000000d) + "千万";
        }
        return setWText(count);
    }

    private static String oneDecimal(double value) {
        DecimalFormat format = new DecimalFormat("0.#");
        // DOWN with the pattern "0.#" truncates to one decimal and hides a trailing zero: 15999
        // gives "1.5万" and 20000 gives "2万".
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(value);
    }

    /**
     * 由 key/value 成对的参数组成请求参数表；空 key 和落单的 key 被忽略，generateParams("") 得到空表
     */
    public static HashMap<String, String> generateParams(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        if (keyValues == null) {
            return params;
        }
        // Stepping by two while i + 1 < length drops a trailing unpaired key: ("a", "1", "b")
        // gives {a=1}. A repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i] != null && keyValues[i].length() > 0) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /** 广告的简短描述，用于日志 */
    public static String getAdInfo(NativeExpressADView adView) {
        if (adView == null) {
            return "null";
        }
        if (adView.getBoundData() == null) {
            return adView.toString();
        }
        return adView.toString() + ", patternType:" + adView.getBoundData().getAdPatternType();
    }

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the running-process list is unavailable or has no entry for this pid.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** 同一个 view id 在短时间内再次点击时返回 true */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        // Only the same id within 500 ms counts as fast; a different id or a slower repeat returns
        // false. Either way, this call becomes the new reference point.
        boolean fast = viewId == lastClickId && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickId = viewId;
        lastClickTime = now;
        return fast;
    }

    /** application 下的 meta-data 值，没有时为 "" */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string meta-data, such as an integer, into text; a
                // missing package or key gives "".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 全角字符转半角 */
    public static String toDBC(CharSequence input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toString().toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
