/*
 * Shows a fixed alert on the held activity; its single button has a null listener, so pressing it
 * only dismisses the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 第三方账号已绑定其他用户的提示
 */
public class AuthDeduplicateDialog {
	private final Activity activity;

	public AuthDeduplicateDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity).setTitle("账号已被绑定").setMessage("该第三方账号已绑定其他用户，请换一个账号登录")
				.setPositiveButton("知道了", null).show();
	}
}
