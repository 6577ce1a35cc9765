/*
 * Opens the given points mall URL in the in-app browser screen, passing the URL as the string
 * extra named "url".
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/**
 * 在应用内浏览器打开积分商城
 */
public class ScoreMallBrowserFactory {
	public static void start(Activity activity, String title, String url) {
		activity.startActivity(new Intent(activity, InternalBrowser.class).putExtra("url", url));
	}
}
