/*
 * Controller for the community navigation page; it passes only the activity and root view to
 * ActivityController and adds no behaviour.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * 社区导航页
 */
public class CommunityActivityController extends ActivityController {
	public CommunityActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
	}
}
