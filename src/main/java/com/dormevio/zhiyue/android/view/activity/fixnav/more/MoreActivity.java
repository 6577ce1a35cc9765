/*
 * Stand-alone "more" screen: it sets the title and layout, then runs MoreActivityController over
 * it with no root view and no arguments.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;

/**
 * 更多："更多"导航页(MoreActivityController)的页面
 */
public class MoreActivity extends Activity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多");
		setContentView(R.layout.more);
		// The layout is set first because the controller looks up the About row during onCreate.
		new MoreActivityController(this, null).onCreate(savedInstanceState, null);
	}
}
