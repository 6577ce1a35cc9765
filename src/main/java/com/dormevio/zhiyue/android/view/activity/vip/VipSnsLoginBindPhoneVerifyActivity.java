package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 第三方账号登录后绑定手机
 */
public class VipSnsLoginBindPhoneVerifyActivity extends Activity {
	static final String USER_ID = "userId";

	public static void startForResult(Activity activity, String userId, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipSnsLoginBindPhoneVerifyActivity.class)
				.putExtra(USER_ID, userId), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定手机");
	}
}
