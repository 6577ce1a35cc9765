/*
 * Opens another user's profile page, passing the user id and display name as extras under the keys
 * UserInfoActivity defines for them.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;

/**
 * 打开他人的个人页
 */
public class UserInfoActivityFactory {
	public static void start(Context context, String userId, String avatar, String name, boolean fromChat) {
		context.startActivity(new Intent(context, UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, userId)
				.putExtra(UserInfoActivity.NAME, name));
	}
}
