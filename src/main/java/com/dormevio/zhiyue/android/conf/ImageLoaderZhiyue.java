package com.dormevio.zhiyue.android.conf;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片加载：网络地址与 drawable:// 资源
 */
public class ImageLoaderZhiyue {
	private static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

	public static ImageLoaderZhiyue getInstance() {
		return instance;
	}

	public static void init(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
	}

	public static DisplayImageOptions getUserAvatarImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void displayImagePortrait60to60(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, new ImageSize(60, 60),
				null, null);
	}
}
