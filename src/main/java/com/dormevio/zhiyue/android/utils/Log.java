package com.dormevio.zhiyue.android.utils;

/**
 * 日志
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}
}
