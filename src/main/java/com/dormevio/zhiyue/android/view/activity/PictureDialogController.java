package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选图，图片存入应用的图片目录
 */
public class PictureDialogController {
	private final Activity activity;
	private final SystemManagers systemManager;
	private final int takePictureFlag;
	private final int peekPictureFlag;
	private String takenPath;

	public PictureDialogController(Activity activity, SystemManagers systemManager, int takePictureFlag,
			int peekPictureFlag) {
		this.activity = activity;
		this.systemManager = systemManager;
		this.takePictureFlag = takePictureFlag;
		this.peekPictureFlag = peekPictureFlag;
	}

	public void takePicture() {
		takenPath = new File(systemManager.getAppImageDir(), "photo_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takenPath)));
		activity.startActivityForResult(intent, takePictureFlag);
	}

	public void peekPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, peekPictureFlag);
	}

	/**
	 * @return 选中的图片，取消时为null；读取失败的图片为null项
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
		if (requestCode == takePictureFlag) {
			images.add(new File(takenPath).exists() ? new ImageDraftImpl(takenPath, false) : null);
		} else if (requestCode == peekPictureFlag) {
			images.add(intent == null || intent.getData() == null ? null : copyToImageDir(intent.getData()));
		}
		return images;
	}

	private ImageDraftImpl copyToImageDir(Uri uri) {
		File file = new File(systemManager.getAppImageDir(), "peek_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			out.close();
			in.close();
			return new ImageDraftImpl(file.getAbsolutePath(), false);
		} catch (Exception e) {
			return null;
		}
	}
}
