/*
 * Opens the image viewer with the URL, index, title, share text and share flag as extras under
 * ImgViewerActivity's own keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

/**
 * 打开图片查看
 */
public class ImgViewerActivityFactory {
	public static void start(Activity activity, String imageUrl, String index, String title, String shareText,
			boolean canShare) {
		Intent intent = new Intent(activity, ImgViewerActivity.class);
		intent.putExtra(ImgViewerActivity.IMAGE_URL, imageUrl);
		// The index travels as a String extra, so the viewer has to read it as a string, not as an
		// int.
		intent.putExtra(ImgViewerActivity.INDEX, index);
		intent.putExtra(ImgViewerActivity.TITLE, title);
		intent.putExtra(ImgViewerActivity.SHARE_TEXT, shareText);
		intent.putExtra(ImgViewerActivity.CAN_SHARE, canShare);
		activity.startActivity(intent);
	}
}
