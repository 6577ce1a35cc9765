/*
 * Loads images into views through the app's image loader and remembers each target view, so all of
 * a page's pending loads can be cancelled together.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面内的图片加载
 */
public class ZhiyueScopedImageFetcher {
	/**
	 * Every view passed to a load method, kept until cancelAll. The same view is added again on
	 * each load.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();

	public void loadImage(String url, ImageView imageView) {
		imageViews.add(imageView);
		ImageLoaderZhiyue.getInstance().displayImage(url, imageView);
	}

	public void loadCroppedAvatar(String url, int width, int height, ImageView imageView) {
		imageViews.add(imageView);
		// Avatars use the user-avatar display options from ImageLoaderZhiyue.
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(url, imageView,
				ImageLoaderZhiyue.getUserAvatarImageOptions());
	}

	/**
	 * 取消本页尚未完成的加载
	 */
	public void cancelAll() {
		for (ImageView imageView : imageViews) {
			// Cancels through the ImageLoader singleton, once for each tracked view.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
		}
		// Clearing after cancelling keeps the list from growing across page loads.
		imageViews.clear();
	}
}
