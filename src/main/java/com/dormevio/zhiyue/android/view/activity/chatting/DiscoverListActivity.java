package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

/**
 * 发现：全部发现的列表，或带DISCOVER时只是那一个
 */
public class DiscoverListActivity extends Activity {
	static final String DISCOVER = "discover";

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DiscoverListActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChattingTasksWithDiscover.Discover discover = (ChattingTasksWithDiscover.Discover) getIntent()
				.getSerializableExtra(DISCOVER);
		setTitle(discover == null ? "发现" : discover.getName());
	}
}
