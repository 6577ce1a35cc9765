/*
 * Shows a two-item dialog, take a photo or pick from the gallery, and sends the choice to
 * PictureDialogController. Before the dialog appears it hands the controller the current images
 * and limit, so a gallery result can be merged with them.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

/**
 * 选图对话框：拍照或从相册选择
 */
public class PictureDialogBuilder {
	private final Activity activity;
	private final PictureDialogController controller;

	public PictureDialogBuilder(Activity activity, PictureDialogController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	public void show(boolean showDelete, int maxCount, List<ImageDraftImpl> images) {
		// Same dialog with no cancel listener.
		show(showDelete, maxCount, images, null);
	}

	/**
	 * @param cancelListener 不选图关闭对话框时回调
	 */
	public void show(boolean showDelete, int maxCount, List<ImageDraftImpl> images,
			DialogInterface.OnCancelListener cancelListener) {
		// Must run before either choice, because the gallery result merges the new pick with these
		// images and caps the total at maxCount.
		controller.setSelected(images, maxCount);
		new AlertDialog.Builder(activity).setOnCancelListener(cancelListener).setItems(new CharSequence[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the first item, take a photo. Any other index picks from the
						// gallery.
						if (which == 0) {
							controller.takePicture();
						} else {
							controller.peekPicture();
						}
					}
				}).show();
	}
}
