/*
 * Base activity with toast shortcuts and an optional sliding menu built by MenuSetter.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 页面基类
 */
public class FrameActivityBase extends Activity {

	/**
	 * Returns this activity, for code that needs an Activity reference.
	 */
	public Activity getActivity() {
		return this;
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public void notice(int resId) {
		// Resolves the resource to text and shows it through the text overload.
		notice(getString(resId));
	}

	public void initSlidingMenu() {
		initSlidingMenu(true);
	}

	/**
	 * 侧滑菜单：enable时全屏可滑出，否则不能滑出
	 */
	public void initSlidingMenu(boolean enable) {
		// TOUCHMODE_FULLSCREEN lets the menu be swiped open from anywhere. TOUCHMODE_NONE stops
		// swiping.
		menu = new MenuSetter(this).initSlidingMenu(enable ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
	}

	/**
	 * Stays null until one of the initSlidingMenu methods runs.
	 */
	protected SlidingMenu menu;
}
