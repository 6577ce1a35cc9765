package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * "更多"导航页
 */
public class MoreActivityController extends ActivityController {
	public MoreActivityController(Activity activity, ViewGroup root) {
		super(activity, root);
	}
}
