/*
 * Wraps the shared Universal Image Loader singleton so callers can pass either a full URL or a
 * bare image id. Every display method first runs its argument through toUrl. The sized methods go
 * through display, which decides whether a target size is given. init must run once before any
 * display call, because the library's singleton cannot be used until it is configured.
 */
package com.dormevio.zhiyue.android.conf;

import android.content.Context;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载：网络地址、drawable:// 资源，或接口上的图片id
 */
public class ImageLoaderZhiyue {
	/**
	 * 图片的目标大小(像素)，有一边为0时按视图的大小
	 */
	public static class SizeModel {
		/**
		 * Zero makes display pass no target size, so the loader sizes the image by the view.
		 */
		public static final int widthScreen = 0;
		public static final int height65 = 65;
		public static final int height72 = 72;
	}

	private static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

	public static ImageLoaderZhiyue getInstance() {
		return instance;
	}

	public static void init(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
	}

	/**
	 * Each call builds a new options object. All three option getters currently cache both in
	 * memory and on disk.
	 */
	public static DisplayImageOptions getUserAvatarImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getThumbnailImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getHeadLineImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 图片id转为接口上的地址，带协议的地址原样使用
	 */
	private static String toUrl(String idOrUrl) {
		if (idOrUrl == null || idOrUrl.contains("://")) {
			return idOrUrl;
		}
		// For example, the id abc becomes the API base URL followed by /img/abc.
		return ZhiyueApplication.getApplication().getAppParams().apiUrl() + "/img/" + idOrUrl;
	}

	private void display(String idOrUrl, ImageView imageView, DisplayImageOptions options, int width, int height,
			ImageLoadingListener listener) {
		// A target size is built only when both sides are positive. If either side is 0, as with
		// SizeModel.widthScreen, null is passed and the view decides the size.
		ImageLoader.getInstance().displayImage(toUrl(idOrUrl), new ImageViewAware(imageView), options,
				width > 0 && height > 0 ? new ImageSize(width, height) : null, listener, null);
	}

	public void displayImage(String url, ImageView imageView) {
		// This call passes no target size and no listener, so the loader's default options apply.
		ImageLoader.getInstance().displayImage(toUrl(url), imageView);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(toUrl(url), imageView, options);
	}

	public void displayImageSize(ImageView imageView, String imageId, int width, int height,
			ImageLoadingListener listener, DisplayImageOptions options) {
		display(imageId, imageView, options, width, height, listener);
	}

	public void displayImageSize(ImageView imageView, String imageId, int width, int height) {
		// Defaults to the thumbnail options, with no listener.
		display(imageId, imageView, getThumbnailImageOptions(), width, height, null);
	}

	public void displayImagePortrait60to60(String idOrUrl, ImageView imageView) {
		displayImagePortrait60to60(idOrUrl, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait60to60(ImageInfo imageInfo, ImageView imageView) {
		// imageInfo must not be null, and only its image id is used.
		displayImagePortrait60to60(imageInfo.getImageId(), imageView);
	}

	public void displayImagePortrait60to60(ImageInfo imageInfo, ImageView imageView, DisplayImageOptions options) {
		displayImagePortrait60to60(imageInfo.getImageId(), imageView, options);
	}

	public void displayImagePortrait60to60(String idOrUrl, ImageView imageView, DisplayImageOptions options) {
		// Decodes the image to 60 by 60 pixels. The 25 variant below works the same way at 25 by
		// 25.
		display(idOrUrl, imageView, options, 60, 60, null);
	}

	public void displayImagePortrait25to25(String idOrUrl, ImageView imageView) {
		displayImagePortrait25to25(idOrUrl, imageView, getUserAvatarImageOptions());
	}

	public void displayImagePortrait25to25(String idOrUrl, ImageView imageView, DisplayImageOptions options) {
		display(idOrUrl, imageView, options, 25, 25, null);
	}
}
