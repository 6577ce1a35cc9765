/*
 * Turns a millisecond timestamp into a short relative label for recent times, and into a month-day
 * string for anything a day or more old.
 */
package com.dormevio.zhiyue.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {
	/**
	 * 友好的时间：刚刚、N分钟前、N小时前，更早为月-日
	 */
	public static String friendDate(long time) {
		// Integer division floors the age to whole minutes. A time in the future gives a negative
		// count and falls into the first branch.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Hours are floored too, so 150 minutes gives "2小时前".
			return minutes / 60 + "小时前";
		}
		return dateFormatMM_dd(time);
	}

	public static String dateFormatMM_dd(long time) {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
	}
}
