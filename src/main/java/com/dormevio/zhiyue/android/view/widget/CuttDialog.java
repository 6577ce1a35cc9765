/*
 * Builds and at once shows AlertDialogs for delete confirmations and simple alerts through one
 * shared helper. The confirm button calls the optional callback, and the cancel button only closes
 * the dialog.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 提示对话框
 */
public class CuttDialog {

	public interface ConfirmCallback {
		void onClick(View v);
	}

	/**
	 * 显示删除确认，确定后回调
	 */
	public static AlertDialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, ConfirmCallback callback) {
		// Uses the fixed labels 删除 and 取消 for the two buttons.
		return createDeleteDialog(context, inflater, title, message, "删除", "取消", callback);
	}

	public static AlertDialog createDeleteDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirmText, String cancelText, ConfirmCallback callback) {
		// Delete dialogs can always be closed with the back key.
		return show(context, title, message, confirmText, cancelText, true, callback);
	}

	/**
	 * 显示只有确定按钮的提示
	 * @param showCancel 是否同时显示取消按钮
	 * @param cancelable 能否按返回键关闭
	 */
	public static AlertDialog createAlertDialog(Context context, LayoutInflater inflater, String title,
			String message, String confirmText, boolean showCancel, boolean cancelable, ConfirmCallback callback) {
		// When showCancel is false, no cancel label is passed, so only the confirm button appears.
		return show(context, title, message, confirmText, showCancel ? "取消" : null, cancelable, callback);
	}

	private static AlertDialog show(Context context, String title, String message, String confirmText,
			String cancelText, boolean cancelable, final ConfirmCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							// The callback receives null as its view argument.
							callback.onClick(null);
						}
					}
				});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		// builder.show creates and displays the dialog in one step, so callers get a dialog that
		// is already visible.
		return builder.show();
	}
}
