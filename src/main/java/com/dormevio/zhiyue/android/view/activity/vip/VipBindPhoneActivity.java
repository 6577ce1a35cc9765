package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 绑定手机号
 */
public class VipBindPhoneActivity extends Activity {
	static final String PHONE = "phone";
	static final String ACTION = "action";

	public static void startForResult(Activity activity, int requestCode, String phone, String action) {
		activity.startActivityForResult(new Intent(activity, VipBindPhoneActivity.class).putExtra(PHONE, phone)
				.putExtra(ACTION, action), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机");
	}
}
