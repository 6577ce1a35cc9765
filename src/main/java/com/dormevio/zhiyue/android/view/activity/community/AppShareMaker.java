/*
 * Holds the app information used for sharing the app: an immutable pair of QR image and remote
 * image strings, wrapped in a maker whose single field is fixed at construction.
 */
package com.dormevio.zhiyue.android.view.activity.community;

/**
 * 应用分享：二维码图片等应用信息
 */
public class AppShareMaker {
	public static class AppInfo {
		public final String appQrImage;
		public final String imageRemote;

		public AppInfo(String appQrImage, String imageRemote) {
			this.appQrImage = appQrImage;
			this.imageRemote = imageRemote;
		}
	}

	public final AppInfo appInfo;

	public AppShareMaker(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
}
