/*
 * Holds the share text used for Weibo.
 */
package com.dormevio.zhiyue.android.model.meta.app;

/**
 * 应用分享文案
 */
public class AppShareText {
	private String weibo;

	public String getWeibo() {
		return weibo;
	}
}
