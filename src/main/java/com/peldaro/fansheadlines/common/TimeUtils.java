/*
 * Formats a duration in milliseconds as mm:ss, or hh:mm:ss once it reaches an hour.
 */
package com.peldaro.fansheadlines.common;

/**
 * 格式化时间
 */

public class TimeUtils {

	private static int oneHour = 1000 * 60 * 60;
	private static int oneMin = 1000 * 60;

	private static long millSecond = 1000;
	private static long minute = 60 * 1000;// 1分钟
	private static long hour = 60 * 60 * 1000;// 1小时
	private static long day = 24 * 60 * 60 * 1000;// 1天

	public static String getTime(long mSeconds) {

		// Zero, negative, or six hours (21,600,000 ms) and beyond all give "00:00", so hours never
		// exceed 05.
		if (mSeconds <= 0 || mSeconds >= oneHour * 6) {
			return "00:00";
		}

		StringBuffer result = new StringBuffer();

		// Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, formatted "01:02:05";
		// 65,000 ms gives "01:05".
		long hours = mSeconds / oneHour;
		long min = (mSeconds - hours * oneHour) / oneMin;
		long seconds = (mSeconds - hours * oneHour - min * oneMin) / 1000;

		if (hours > 0) {
			if (hours < 10) {
				result.append("0" + hours);
			} else {
				result.append(hours);
			}
			result.append(":");
		}

		if (min < 10) {
			result.append("0" + min);
		} else {
			result.append(min);
		}
		result.append(":");
		if (seconds < 10) {
			result.append("0" + seconds);
		} else {
			result.append(seconds);
		}

		return result.toString();

	}

}
