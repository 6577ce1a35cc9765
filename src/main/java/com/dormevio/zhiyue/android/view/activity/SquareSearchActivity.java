package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 广场搜索
 */
public class SquareSearchActivity extends Activity {
	static final String KEYWORD = "keyword";

	public static void start(Activity activity, String keyword) {
		activity.startActivity(new Intent(activity, SquareSearchActivity.class).putExtra(KEYWORD, keyword));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索");
	}
}
