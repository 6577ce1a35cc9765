/*
 * Returns a new two-entry array of backgrounds that the adapters cycle by position.
 */
package com.dormevio.zhiyue.android.view.navigation.model.getter;

import com.dormevio.zhiyue.android.R;

/**
 * 菜单项按位置轮流用的背景
 */
public class SplitBgGetter {
	public static int[] get() {
		return new int[] { R.drawable.nav_menu_bg_0, R.drawable.nav_menu_bg_1 };
	}
}
