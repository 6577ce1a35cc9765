package com.dormevio.zhiyue.android.view.badge;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;

/**
 * 角标：个人中心的未读消息数
 */
public class BadgeRegister {
	public static void resisterUserCenterMessage(Activity activity, Button badge) {
		int count = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getAppCountsManager()
				.getCount(AppCountsManager.MESSAGES);
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
