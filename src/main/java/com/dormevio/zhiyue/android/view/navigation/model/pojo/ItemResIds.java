/*
 * Holds the layout resource id that the menu adapters inflate for each cell.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * 菜单项的布局
 */
public class ItemResIds {
	private final int layoutId;

	public ItemResIds(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
