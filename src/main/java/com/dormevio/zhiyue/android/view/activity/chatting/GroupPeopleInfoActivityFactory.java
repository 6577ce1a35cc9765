/*
 * Opens the group member list, putting the group id and title under the extra keys that
 * GroupPeopleInfoActivity reads back in onCreate.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开群成员列表
 */
public class GroupPeopleInfoActivityFactory {
	public static void start(Activity activity, String groupId, String title) {
		activity.startActivity(new Intent(activity, GroupPeopleInfoActivity.class)
				.putExtra(GroupPeopleInfoActivity.GROUP_ID, groupId).putExtra(GroupPeopleInfoActivity.TITLE, title));
	}
}
