/*
 * Rounds a double to the nearest int, with halves going away from zero.
 */
package com.peldaro.ifensiapp.util;

import java.math.BigDecimal;

public class NumberUtils {

	/** 四舍五入取整 */
	public static int roundingNum(double rate) {

		BigDecimal bd = new BigDecimal(rate);
		
		// Mode 4 is BigDecimal.ROUND_HALF_UP: 2.5 gives 3 and -2.5 gives -3.
		double dounum = bd.setScale(0, 4).doubleValue();
		
		int num = (int)dounum;
		return num;
		
	}
}
