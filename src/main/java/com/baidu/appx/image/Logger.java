/*
 * Writes debug messages under the "BDAppX" tag or a given tag, and exceptions at warning level;
 * describe turns null into "null".
 */
package com.baidu.appx.image;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	private static final String TAG = "BDAppX";

	public static void log(String message) {
		log(TAG, message);
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logException(Exception e) {
		Log.w(TAG, e);
	}

	public static String describe(Object obj) {
		return String.valueOf(obj);
	}
}
