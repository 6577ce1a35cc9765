package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 消息中心
 */
public class VipMessageCenterActivity extends Activity {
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
	}
}
