package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.SystemMessage;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

/**
 * 消息中心：会员的系统消息；取过即为已读，再取一次计数
 */
public class VipMessageCenterActivity extends ListActivity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipMessageCenterActivity.class));
	}

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipMessageCenterActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息中心");
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new ListLoader<SystemMessage>(this) {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.querySystemMessages();
				// Counts are reloaded only after the messages are fetched, since fetching marks
				// them read; reversing the order would count them as still unread.
				zhiyueModel.loadAppCounts();
			}
		}.execute();
	}
}
