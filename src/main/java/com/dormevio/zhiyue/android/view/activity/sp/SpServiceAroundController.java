/*
 * Adds only a constructor to ActivityController, so every lifecycle hook keeps the base default
 * behaviour.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * 周边服务导航页
 */
public class SpServiceAroundController extends ActivityController {
	public SpServiceAroundController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
	}
}
