/*
 * Base for navigation pages that live in an activity: the hosting activity forwards lifecycle
 * calls such as onCreate, onResume and onActivityResult, and subclasses override the hooks they
 * need. View lookups stay inside root when one is given and search the whole activity otherwise. A
 * subclass that overrides onCreate must call super.onCreate for isCreated to become true.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * 导航页：在页面的一块根视图里工作，随页面的生命周期调用
 */
public abstract class ActivityController {
	protected final Activity activity;
	protected final ViewGroup root;
	/**
	 * Null when the host is not a FragmentActivity, so fragment calls through it need a null
	 * check.
	 */
	protected final FragmentActivity fragmentActivity;
	private boolean created = false;
	/**
	 * Starts true even though root visibility is not touched until setVisible is called.
	 */
	private boolean visible = true;
	private boolean needFinish = true;
	private boolean needSlideMenu = true;

	public ActivityController(Activity activity, ViewGroup root) {
		this.activity = activity;
		this.root = root;
		this.fragmentActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
	}

	public Activity getActivity() {
		return activity;
	}

	public Application getApplication() {
		return activity.getApplication();
	}

	public Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public View findViewById(int id) {
		// A null root searches the whole activity; VipCenterActivity passes null, so its
		// controller's lookups hit the activity's content view.
		return root != null ? root.findViewById(id) : activity.findViewById(id);
	}

	public String getString(int resId) {
		return activity.getString(resId);
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public void notice(String text) {
		Notice.notice(activity, text);
	}

	public void notice(int resId) {
		notice(getString(resId));
	}

	/**
	 * @return 能否创建
	 */
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		// Marks the controller as created and allows creation; per the return contract, an
		// override that returns false refuses to create.
		created = true;
		return true;
	}

	public boolean isCreated() {
		return created;
	}

	/**
	 * @param skipCreate 已创建过，只是再次显示
	 */
	public void onResume(Object args, boolean skipCreate) {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void finish() {
		// Once setNeedFinish(false) has been called, finish does nothing and the host activity
		// stays open.
		if (needFinish) {
			activity.finish();
		}
	}

	public void onDestroy() {
	}

	public boolean onKeyDownChild(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 再次回到本页
	 */
	public void onReEntry() {
	}

	/**
	 * @return 能否进入本页，如需登录的页面未登录时为false
	 */
	public boolean checkin() {
		// Default lets every user in; VipCenterActivityController overrides it to turn away
		// anonymous users.
		return true;
	}

	protected boolean userAnonymous() {
		User user = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUser();
		// A null user counts as anonymous, so a page gated on this refuses entry before any user
		// is loaded.
		return user == null || user.isAnonymous();
	}

	public boolean isNeedFinish() {
		return needFinish;
	}

	public void setNeedFinish(boolean needFinish) {
		this.needFinish = needFinish;
	}

	public boolean isNeedSlideMenu() {
		return needSlideMenu;
	}

	public void setNeedSlideMenu(boolean needSlideMenu) {
		this.needSlideMenu = needSlideMenu;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		// The flag and the root always change together; GONE means a hidden root takes no layout
		// space, and with a null root only the flag changes.
		this.visible = visible;
		if (root != null) {
			root.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
