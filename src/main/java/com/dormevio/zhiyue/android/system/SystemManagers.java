/*
 * Gives access to resource dimensions and the app's image folder.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;

import java.io.File;

/**
 * 系统资源：应用的图片目录，尺寸
 */
public class SystemManagers {
	private final Context context;

	public SystemManagers(Context context) {
		this.context = context;
	}

	public int getDimensionPixelSize(int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}

	public String getAppImageDir() {
		// Creates the images folder under the files directory if needed, then returns its absolute
		// path.
		File dir = new File(context.getFilesDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
