package com.peldaro.ifensiapp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored app data over SharedPreferences. The data store (user values, cached JSON, news and live
 * flags) is wiped by clearAll; the "unclear" store (app version, channel, first-launch flag) is a
 * separate file that clearAll leaves alone.
 */
public class InfoConfig {

    private static final String DATA_FILE = "ifensiapp_config";
    private static final String UNCLEAR_FILE = "ifensiapp_unclear";
    /** GuidManager's guide flags, also cleared when a new version is installed. */
    private static final String GUIDE_FILE = "firstLogin";

    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_FIRST_LAUNCH = "isFirstLaunch";
    private static final String KEY_LIVE_SHOOT = "live_shoot";
    private static final String KEY_NEWS_JSON = "news_json";
    private static final String KEY_NEWS_JSON_TIME = "news_json_time";

    private static SharedPreferences data(Context context) {
        return context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences unclear(Context context) {
        return context.getSharedPreferences(UNCLEAR_FILE, Context.MODE_PRIVATE);
    }

    public static void setData(Context context, String key, String value) {
        data(context).edit().putString(key, value).apply();
    }

    public static void setData(Context context, String key, boolean value) {
        data(context).edit().putBoolean(key, value).apply();
    }

    public static String getData(Context context, String key, String defValue) {
        return data(context).getString(key, defValue);
    }

    public static boolean getData(Context context, String key, boolean defValue) {
        return data(context).getBoolean(key, defValue);
    }

    /** Caches a screen's last response under a name ("news", "campaign", ...). */
    public static void putHomeJson(Context context, String name, String json) {
        setData(context, "home_" + name, json);
    }

    /** The cached response, or "". */
    public static String getHomeJson(Context context, String name) {
        return getData(context, "home_" + name, "");
    }

    /** Remembers that the user reported (blocked) a live room. */
    public static void putLiveReport(Context context, String liveId) {
        setData(context, "live_report_" + liveId, true);
    }

    public static boolean isReport(Context context, String liveId) {
        return getData(context, "live_report_" + liveId, false);
    }

    /** Remembers that the user paid for a live. */
    public static void putLivePay(Context context, String liveId) {
        setData(context, "live_pay_" + liveId, true);
    }

    public static boolean isPay(Context context, String liveId) {
        return getData(context, "live_pay_" + liveId, false);
    }

    /** The record of a phone live whose end was not yet reported, or "". */
    public static String getLiveShoot(Context context) {
        return getData(context, KEY_LIVE_SHOOT, "");
    }

    public static void removeLiveShoot(Context context) {
        data(context).edit().remove(KEY_LIVE_SHOOT).apply();
    }

    /** Visits of the news list counted for a member id. */
    public static int getNewsCount(Context context, String memberId) {
        return data(context).getInt("news_count_" + memberId, 0);
    }

    public static void putNewsCount(Context context, String memberId, int count) {
        data(context).edit().putInt("news_count_" + memberId, count).apply();
    }

    /** When the news list was last saved for a member id (ms), or -1. */
    public static long getNewsTime(Context context, String memberId) {
        return data(context).getLong("news_time_" + memberId, -1);
    }

    public static void putNewsTime(Context context, String memberId, long time) {
        data(context).edit().putLong("news_time_" + memberId, time).apply();
    }

    /** Keeps one saved news list, under the key it was saved with (the save time). */
    public static void putNewsJson(Context context, String key, String json) {
        data(context).edit().putString(KEY_NEWS_JSON_TIME, key).putString(KEY_NEWS_JSON, json).apply();
    }

    /** The news list saved under the key, or "" when the saved one has another key. */
    public static String getNewsJson(Context context, String key) {
        SharedPreferences sp = data(context);
        return key != null && key.equals(sp.getString(KEY_NEWS_JSON_TIME, null)) ? sp.getString(KEY_NEWS_JSON, "") : "";
    }

    /** Wipes the data store. */
    public static void clearAll(Context context) {
        data(context).edit().clear().apply();
    }

    public static void setUnclearConfig(Context context, String key, String value) {
        unclear(context).edit().putString(key, value).apply();
    }

    public static String getUnclearConfig(Context context, String key, String defValue) {
        return unclear(context).getString(key, defValue);
    }

    /** The app version saved at the last launch, or "". */
    public static String getAppVersion(Context context) {
        return getUnclearConfig(context, KEY_APP_VERSION, "");
    }

    public static void putAppVersion(Context context, String version) {
        setUnclearConfig(context, KEY_APP_VERSION, version);
    }

    /** Forgets the first-launch guide state, so the guides show again. */
    public static void clearFirstLaucherData(Context context) {
        unclear(context).edit().remove(KEY_FIRST_LAUNCH).apply();
        context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
