/*
 * Adds only a constructor to ActivityController, so every lifecycle hook keeps the base default
 * behaviour.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * 服务分类导航页
 */
public class SpCatsController extends ActivityController {
	public SpCatsController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
	}
}
