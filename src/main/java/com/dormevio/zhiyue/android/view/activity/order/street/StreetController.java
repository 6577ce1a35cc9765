/*
 * Navigation page controller for a column, built on ActivityController from an activity and root
 * view. It overrides no lifecycle hook, so the base defaults apply.
 */
package com.dormevio.zhiyue.android.view.activity.order.street;

import android.app.Activity;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * 商户街或群组导航页，对应一个栏目
 */
public class StreetController extends ActivityController {
	public StreetController(Activity activity, ViewGroup root, int requestCodeBase, String clipId, String clipName,
			boolean group) {
		super(activity, root);
	}
}
