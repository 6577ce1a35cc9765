/*
 * An immutable pair of width and height.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * 宽高
 */
public class ItemSize {
	private final int width;
	private final int height;

	/**
	 * Makes a square size: ItemSize(120) is 120 by 120.
	 */
	public ItemSize(int size) {
		this(size, size);
	}

	public ItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
