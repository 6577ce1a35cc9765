/*
 * Bundles an Activity with the helpers the article-list screens draw from it: the application, its
 * model, display metrics, a layout inflater and an image fetcher. Every getter except
 * getImageFetcher reads through the activity on each call. The fetcher is created once, in the
 * constructor, and every caller of this context shares it.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * 文章列表所在的页面环境
 */
public class MainFrameContext {
	private final Activity activity;
	private final ZhiyueScopedImageFetcher imageFetcher;

	public MainFrameContext(Activity activity) {
		this.activity = activity;
		// getApplication reads the activity field, so this line has to come after activity is
		// assigned on the line above.
		this.imageFetcher = getApplication().createScopedImageFetcher();
	}

	public Activity getContext() {
		return activity;
	}

	public ZhiyueApplication getApplication() {
		// The cast throws ClassCastException unless the app's Application class is
		// ZhiyueApplication.
		return (ZhiyueApplication) activity.getApplication();
	}

	public ZhiyueModel getZhiyueModel() {
		return getApplication().getZhiyueModel();
	}

	public DisplayMetrics getDisplayMetrics() {
		return activity.getResources().getDisplayMetrics();
	}

	public LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	public ZhiyueScopedImageFetcher getImageFetcher() {
		return imageFetcher;
	}
}
