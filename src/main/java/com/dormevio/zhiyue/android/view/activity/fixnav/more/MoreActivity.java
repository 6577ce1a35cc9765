package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 更多
 */
public class MoreActivity extends Activity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多");
	}
}
