/*
 * Binds a phone number to an account signed in through a third-party platform. bind, an override
 * of the parent's method, sends the user id from the intent with the phone and code on a
 * background task. The result code picks the outcome: 0 finishes with RESULT_OK, 2 finishes with
 * code 100 and the phone under PHONE_NUM, and any other code shows the server message and keeps
 * the screen open.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 第三方账号登录后绑定手机：绑定后即已登录；手机号已有账号时以100结束，带回手机号
 */
public class VipSnsLoginBindPhoneVerifyActivity extends VipBindPhoneActivity {
	static final String USER_ID = "userId";

	public static void startForResult(Activity activity, String userId, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipSnsLoginBindPhoneVerifyActivity.class)
				.putExtra(USER_ID, userId), requestCode);
	}

	@Override
	protected void bind(final String phoneNum, final String code) {
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().bindSnsPhone(getIntent().getStringExtra(USER_ID),
						phoneNum, code);
			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppStartup result, int count) {
				// An exception only shows a notice, leaving the screen open so the user can try
				// again.
				if (e != null) {
					Notice.noticeException(application, e);
				} else if (result.getResult() == 2) {
					// 手机号已有账号：回到登录页用它登录
					setResult(100, new Intent().putExtra("PHONE_NUM", phoneNum));
					finish();
				} else if (result.getResult() != 0) {
					Notice.notice(application, result.getMessage());
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		}).execute();
	}
}
