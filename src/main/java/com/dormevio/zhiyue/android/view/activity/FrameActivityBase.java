package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 页面基类
 */
public class FrameActivityBase extends Activity {

	public Activity getActivity() {
		return this;
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public void notice(int resId) {
		notice(getString(resId));
	}

	public void initSlidingMenu() {
		initSlidingMenu(true);
	}

	/**
	 * 侧滑菜单：本页可否滑出菜单，菜单由固定导航接入
	 */
	public void initSlidingMenu(boolean enable) {
		slidingMenuEnabled = enable;
	}

	protected boolean slidingMenuEnabled = false;
}
