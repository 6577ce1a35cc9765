package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.os.Bundle;

/**
 * 群成员列表
 */
public class GroupPeopleInfoActivity extends Activity {
	static final String GROUP_ID = "groupId";
	static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
	}
}
