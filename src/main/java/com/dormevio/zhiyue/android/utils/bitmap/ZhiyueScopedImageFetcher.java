package com.dormevio.zhiyue.android.utils.bitmap;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

/**
 * 页面内的图片加载
 */
public class ZhiyueScopedImageFetcher {
	public void loadImage(String url, ImageView imageView) {
		ImageLoaderZhiyue.getInstance().displayImage(url, imageView);
	}

	public void loadCroppedAvatar(String url, int width, int height, ImageView imageView) {
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(url, imageView,
				ImageLoaderZhiyue.getUserAvatarImageOptions());
	}
}
