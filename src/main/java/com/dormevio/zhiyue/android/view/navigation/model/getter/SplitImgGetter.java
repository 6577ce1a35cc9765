/*
 * Returns a new two-entry array of default icons that the adapters cycle by position.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;

/**
 * 栏目没有图标时，按位置轮流用的默认图标
 */
public class SplitImgGetter {
	public static int[] get() {
		return new int[] { R.drawable.nav_menu_img_0, R.drawable.nav_menu_img_1 };
	}
}
