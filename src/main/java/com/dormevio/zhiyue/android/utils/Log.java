/*
 * Thin wrappers over Android logging with null-tolerant messages.
 */
package com.dormevio.zhiyue.android.utils;

/**
 * 日志
 */
public class Log {
	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into "null" before it reaches android.util.Log.
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, Exception e) {
		android.util.Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
