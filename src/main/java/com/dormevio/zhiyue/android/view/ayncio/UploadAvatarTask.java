/*
 * Compresses the bitmap once to JPEG at quality 90, writes the bytes to avatar.jpg in imageDir,
 * then uploads the same bytes, all on a background thread. The callback always gets the bitmap
 * back, plus exactly one of three things. When the code is 0 it gets the server message as the
 * avatar id; for any other code it gets the message as error text; on failure it gets the
 * exception.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存裁剪后的头像到图片目录并上传，回调头像id或错误信息
 */
public class UploadAvatarTask {

	public interface UploadAvatarCallback {
		void handle(Bitmap bitmap, String avatar, String error, Exception e);
	}

	private final ZhiyueModel zhiyueModel;
	private final Bitmap bitmap;
	private final String imageDir;
	private UploadAvatarCallback callback;

	public UploadAvatarTask(ZhiyueModel zhiyueModel, Bitmap bitmap, String imageDir) {
		this.zhiyueModel = zhiyueModel;
		this.bitmap = bitmap;
		this.imageDir = imageDir;
	}

	public void setCallback(UploadAvatarCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				// A failure while writing the file throws before the upload, so the callback
				// receives the exception and uploadAvatar is never called.
				FileOutputStream out = new FileOutputStream(new File(imageDir, "avatar.jpg"));
				out.write(jpeg.toByteArray());
				out.close();
				result.result = zhiyueModel.uploadAvatar(jpeg.toByteArray());
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result, int action) {
				if (e != null) {
					callback.handle(bitmap, null, null, e);
				} else if (result.getCode() == 0) {
					callback.handle(bitmap, result.getMessage(), null, null);
				} else {
					callback.handle(bitmap, null, result.getMessage(), null);
				}
			}
		}).execute();
	}
}
