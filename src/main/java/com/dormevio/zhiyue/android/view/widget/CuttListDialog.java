/*
 * Wraps a list-choice AlertDialog that is created at once but shown only when show is called.
 * Tapping an item passes its index to the given listener.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

/**
 * 列表选择对话框
 */
public class CuttListDialog {
	private final AlertDialog dialog;

	private CuttListDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public static CuttListDialog createDialog(Context context, LayoutInflater inflater, String title,
			CharSequence[] items, DialogInterface.OnClickListener listener) {
		return new CuttListDialog(new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create());
	}

	public void show() {
		dialog.show();
	}
}
