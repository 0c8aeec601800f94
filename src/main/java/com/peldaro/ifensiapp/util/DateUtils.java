package com.peldaro.ifensiapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text helpers. Server timestamps are Unix seconds, often sent as text; local times are
 * milliseconds. All in the device's time zone.
 */
public class DateUtils {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Formats a seconds timestamp given as text, e.g. ("1700000000", "MM-dd HH:mm"). null or empty
     * gives ""; text that is not a number is returned as it is.
     */
    public static String formatStringTimeToDate(String seconds, String pattern) {
        if (seconds == null || seconds.trim().length() == 0) {
            return "";
        }
        try {
            return formatTimeToString(Long.parseLong(seconds.trim()) * 1000L, pattern);
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * Formats a milliseconds time with the pattern.
     */
    public static String formatTimeToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Parses text in the pattern, e.g. "2017-05-01 20:30" with "yyyy-MM-dd HH:mm", to milliseconds.
     * Text that does not parse gives 0.
     */
    public static long convertStringToMilliseconds(String text, String pattern) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A live's start time (seconds as text): "今天 HH:mm", "明天 HH:mm", "MM-dd HH:mm" within this
     * year, else "yyyy-MM-dd HH:mm".
     */
    public static String getLiveTime(String seconds) {
        if (seconds == null) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(seconds.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return seconds;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar day = Calendar.getInstance();
        if (isSameDay(time, day)) {
            return "今天 " + formatTimeToString(millis, "HH:mm");
        }
        day.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(time, day)) {
            return "明天 " + formatTimeToString(millis, "HH:mm");
        }
        if (time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return formatTimeToString(millis, "MM-dd HH:mm");
        }
        return formatTimeToString(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * How long ago a seconds timestamp was: "刚刚", "N分钟前", "N小时前", "N天前" (under 7 days),
     * else "yyyy-MM-dd". A time in the future gives "yyyy-MM-dd HH:mm".
     */
    public static String getDateFromCurrent(long seconds) {
        long diff = System.currentTimeMillis() / 1000L - seconds;
        if (diff < 0) {
            return formatTimeToString(seconds * 1000L, "yyyy-MM-dd HH:mm");
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return formatTimeToString(seconds * 1000L, "yyyy-MM-dd");
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm".
     */
    public static String getYMDHM(long millis) {
        return formatTimeToString(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" text to milliseconds; 0 when it does not parse.
     */
    public static long parseStringToTime(String text) {
        return convertStringToMilliseconds(text, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A seconds timestamp given as text to "yyyy-MM-dd".
     */
    public static String getYMD(String seconds) {
        return formatStringTimeToDate(seconds, "yyyy-MM-dd");
    }

    /**
     * "yyyy.MM.dd HH:mm:ss" text (the time picker's format) to seconds; 0 when it does not parse.
     */
    public static long parseTime(String text) {
        return convertStringToMilliseconds(text, "yyyy.MM.dd HH:mm:ss") / 1000L;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
