/*
 * Maps a theme resource id for an activity.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

/**
 * 主题资源：应用只有一套主题，资源按原样使用
 */
public class ThemeUtils {
	public static int themingResInFrame(Activity activity, int resId) {
		// The id comes back unchanged whatever the activity.
		return resId;
	}
}
