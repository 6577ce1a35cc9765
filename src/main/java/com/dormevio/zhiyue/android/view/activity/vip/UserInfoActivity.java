package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.Bundle;

/**
 * 他人的个人页
 */
public class UserInfoActivity extends Activity {
	public static final String USER_ID = "userId";
	public static final String NAME = "name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(NAME));
	}
}
