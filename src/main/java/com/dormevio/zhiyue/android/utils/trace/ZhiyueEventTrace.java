/*
 * Logs a runtime problem at debug level, tagged with the activity's class name.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * 运行中的异常记录
 */
public class ZhiyueEventTrace {
	public static void startException(Activity activity, String message) {
		// For example, "MainActivity: message" under the tag ZhiyueEventTrace.
		Log.d("ZhiyueEventTrace", activity.getClass().getSimpleName() + ": " + message);
	}
}
