/*
 * Page controller for the "more" page. onCreate wires the About row to open AboutActivity, then
 * returns whatever ActivityController's onCreate returns.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;

/**
 * "更多"导航页：关于
 */
public class MoreActivityController extends ActivityController {
	public MoreActivityController(Activity activity, ViewGroup root) {
		super(activity, root);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		findViewById(R.id.text_more_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The controller's activity serves as both the intent's context and the launcher.
				activity.startActivity(new Intent(activity, AboutActivity.class));
			}
		});
		return super.onCreate(savedInstanceState, args);
	}
}
