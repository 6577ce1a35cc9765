/*
 * Image reference holding only its id.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 图片
 */
public class ImageInfo {
	private String imageId;

	public String getImageId() {
		return imageId;
	}
}
