/*
 * Wraps an item size and exposes only its width, for menu images.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * 菜单项图片的大小
 */
public class ImageSize {
	private final ItemSize size;

	public ImageSize(ItemSize size) {
		this.size = size;
	}

	public int getWidth() {
		return size.getWidth();
	}
}
