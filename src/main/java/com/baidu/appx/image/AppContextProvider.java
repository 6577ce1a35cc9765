/*
 * Hands the image code the process Application through AppContext.
 */
package com.baidu.appx.image;

import android.content.Context;

import com.baidu.appx.app.AppContext;

/**
 * 为图片模块提供应用上下文
 */
public class AppContextProvider {
	public static Context getContext() {
		return AppContext.getContext();
	}
}
