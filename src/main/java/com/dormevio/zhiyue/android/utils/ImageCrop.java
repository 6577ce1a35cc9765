/*
 * Starts the system crop screen on an image URI with a fixed 1:1 aspect and a given output size.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统裁剪图片，结果以"data"返回Bitmap
 */
public class ImageCrop {
	public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 lock the crop box to a square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Asks for the cropped bitmap in the result intent. The caller reads it in
		// onActivityResult under the same requestCode.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
