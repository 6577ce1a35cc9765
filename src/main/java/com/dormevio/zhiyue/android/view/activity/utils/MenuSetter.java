/*
 * Builds a SlidingMenu for the held activity with the given touch mode for the view above. Nothing
 * else is set on the menu here, so any further setup falls to the caller.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 给页面配上侧滑菜单
 */
public class MenuSetter {
	private final Activity activity;

	public MenuSetter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param touchModeAbove 上层页面的滑出方式，见 SlidingMenu.TOUCHMODE_*
	 */
	public SlidingMenu initSlidingMenu(int touchModeAbove) {
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setTouchModeAbove(touchModeAbove);
		return menu;
	}
}
