/*
 * Shows short toast messages, from plain text, a string resource or an exception's message.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class Notice {
	public static void notice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void notice(Context context, int resId) {
		// Resolves the resource id to its text, then reuses the text overload so every message
		// gets the same short toast.
		notice(context, context.getString(resId));
	}

	public static void notifyReadyToExit(Context context) {
		notice(context, "再按一次退出");
	}

	public static void noticeException(Context context, Exception e) {
		notice(context, "出错了：" + e.getMessage());
	}
}
