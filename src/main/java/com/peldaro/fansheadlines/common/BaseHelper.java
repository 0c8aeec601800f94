package com.peldaro.fansheadlines.common;

import com.peldaro.ifensiapp.util.DateUtils;

/**
 * The older app's helpers, with the one its built classes use.
 */
public class BaseHelper {

	/**
	 * A seconds timestamp given as text, e.g. a reply's createtime, as "yyyy-MM-dd HH:mm".
	 */
	public static String timeFormattingForDate(String seconds) {
		return DateUtils.formatStringTimeToDate(seconds, "yyyy-MM-dd HH:mm");
	}
}
