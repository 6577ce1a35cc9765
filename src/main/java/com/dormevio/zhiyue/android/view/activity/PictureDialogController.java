/*
 * Starts the camera or the gallery for a result and turns the result into image drafts stored in
 * the app's image directory. takePicture records the target file before launching the camera, and
 * onActivityResult reads it back. setSelected records the existing images so that a gallery pick
 * is returned together with them and capped at maxCount. Gallery content is copied into a local
 * file.
 */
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
	/**
	 * Set by takePicture and checked in onActivityResult for the camera request.
	 */
	private String takenPath;
	private List<ImageDraftImpl> selected = new ArrayList<ImageDraftImpl>();
	/**
	 * Defaults to 1 until setSelected sets it.
	 */
	private int maxCount = 1;

	public PictureDialogController(Activity activity, SystemManagers systemManager, int takePictureFlag,
			int peekPictureFlag) {
		this.activity = activity;
		this.systemManager = systemManager;
		this.takePictureFlag = takePictureFlag;
		this.peekPictureFlag = peekPictureFlag;
	}

	/**
	 * 打开选图对话框时已选的图片和最多张数：从相册选的图片加在已选的之后
	 */
	void setSelected(List<ImageDraftImpl> images, int maxCount) {
		// Copies the list, so later changes to the caller's list do not change the merge.
		selected = new ArrayList<ImageDraftImpl>(images);
		this.maxCount = maxCount;
	}

	public void takePicture() {
		// The timestamp gives each photo its own file name under the app image directory.
		takenPath = new File(systemManager.getAppImageDir(), "photo_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera to write the full image to this file instead of returning
		// a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takenPath)));
		activity.startActivityForResult(intent, takePictureFlag);
	}

	public void peekPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, peekPictureFlag);
	}

	/**
	 * @return 选中的图片，取消时为null；读取失败的图片为null项；从相册选时为已选的加上新选的，至多maxCount张
	 */
	public List<ImageDraftImpl> onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result but RESULT_OK, cancel included, returns null.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
		if (requestCode == takePictureFlag) {
			// Adds a single entry, null if the camera left no file at takenPath.
			images.add(takenPath != null && new File(takenPath).exists() ? new ImageDraftImpl(takenPath, false) : null);
		} else if (requestCode == peekPictureFlag) {
			// Gallery results start from the images recorded by setSelected.
			images.addAll(selected);
			// The new pick is appended last. A missing URI or a failed copy adds null.
			images.add(intent == null || intent.getData() == null ? null : copyToImageDir(intent.getData()));
			// Keeps the last maxCount entries. With 9 selected and maxCount 9, the 10 items become
			// subList(1, 10), which drops the first. The result is a view backed by images.
			return images.subList(Math.max(0, images.size() - maxCount), images.size());
		}
		// An unmatched requestCode returns an empty list.
		return images;
	}

	private ImageDraftImpl copyToImageDir(Uri uri) {
		// The copy gets a timestamped "peek_" name in the app image directory.
		File file = new File(systemManager.getAppImageDir(), "peek_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1.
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
