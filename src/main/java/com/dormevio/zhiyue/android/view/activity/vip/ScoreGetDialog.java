/*
 * Shows an alert whose title and message come from the arguments to show, and runs the stored
 * callback when the positive button is pressed.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 获得积分的提示，确定后回调
 */
public class ScoreGetDialog {

	public interface Callback {
		void handle();
	}

	private final Activity activity;
	private final Callback callback;

	public ScoreGetDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param score 获得的积分，为null时不显示
	 */
	public void show(String title, String score) {
		// With setCancelable(false), back and outside taps do not close the dialog, so it closes
		// only through the button; callback must be non-null because handle is called without a
		// check.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(score).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.handle();
					}
				}).show();
	}
}
