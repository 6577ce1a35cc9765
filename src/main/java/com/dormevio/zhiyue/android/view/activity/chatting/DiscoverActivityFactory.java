/*
 * Starts the discover list for one discover, passing it as a serializable extra under the list's
 * DISCOVER key so that screen lists that discover's users.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

/**
 * 打开一个发现
 */
public class DiscoverActivityFactory {
	public static void startForResult(Activity activity, ChattingTasksWithDiscover.Discover discover, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DiscoverListActivity.class)
				.putExtra(DiscoverListActivity.DISCOVER, discover), requestCode);
	}
}
