/*
 * Binds a phone number to the logged-in user. It reuses the user_register layout and pre-fills the
 * phone extra. Codes are sent through UserRegisterFragment.sendVerifyCode, and the next button
 * calls bind, which runs the model's bindPhone on an ActionTask. A zero code sets RESULT_OK and
 * finishes; an exception or a non-zero code shows a notice and leaves the page open.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * 绑定手机：手机号和短信验证码，绑定到当前用户
 */
public class VipBindPhoneActivity extends Activity {
	/**
	 * Extra keys written by startForResult; onCreate reads PHONE to pre-fill the number.
	 */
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
		// Shares the register layout, so the view ids match the fragment's; here btn_register_next
		// performs the bind.
		setContentView(R.layout.user_register);
		final EditText phone = (EditText) findViewById(R.id.et_register_phone);
		final EditText code = (EditText) findViewById(R.id.et_verify_code);
		// A missing extra gives null, which leaves the field empty.
		phone.setText(getIntent().getStringExtra(PHONE));
		findViewById(R.id.btn_get_verify_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same code-sending task as registration, with this activity used for its
				// notices.
				UserRegisterFragment.sendVerifyCode(VipBindPhoneActivity.this, phone.getText().toString());
			}
		});
		findViewById(R.id.btn_register_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind(phone.getText().toString(), code.getText().toString());
			}
		});
	}

	/**
	 * 绑定到当前用户，成功后以RESULT_OK结束
	 */
	protected void bind(final String phoneNum, final String code) {
		// Captured so the task and its callback use the application for model access and notices.
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return application.getZhiyueModel().bindPhone(phoneNum, code);
			}
		}.setCallback(new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result) {
				if (e != null) {
					Notice.noticeException(application, e);
				} else if (result.getCode() != 0) {
					Notice.notice(application, result.getMessage());
				} else {
					// The result is set before finish so the caller sees RESULT_OK; leaving any
					// other way returns the default canceled result.
					setResult(RESULT_OK);
					finish();
				}
			}
		}).execute();
	}
}
