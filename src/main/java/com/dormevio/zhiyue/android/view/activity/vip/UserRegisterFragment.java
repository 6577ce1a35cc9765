/*
 * Registration form. One button asks for an SMS code for the typed number through sendVerifyCode.
 * The next button starts VipEditDetailActivity for REQUEST_REGISTER, passing the number and code
 * as the PHONE_NUM and VERIFY_CODE extras. This fragment does not check the code itself.
 * sendVerifyCode is static and package-visible so VipBindPhoneActivity can reuse it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * 注册：手机号和短信验证码，然后填写昵称和密码
 */
public class UserRegisterFragment extends Fragment {
	/**
	 * 注册的结果回到登录页的请求码
	 */
	static final int REQUEST_REGISTER = 100;

	public static UserRegisterFragment newInstance() {
		return new UserRegisterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_register, container, false);
		final EditText phone = (EditText) view.findViewById(R.id.et_register_phone);
		final EditText code = (EditText) view.findViewById(R.id.et_verify_code);
		view.findViewById(R.id.btn_get_verify_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read when the button is pressed, not when the view is built.
				sendVerifyCode(getActivity(), phone.getText().toString());
			}
		});
		view.findViewById(R.id.btn_register_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started on the activity, so the result reaches the host activity's
				// onActivityResult with REQUEST_REGISTER.
				getActivity().startActivityForResult(new Intent(getActivity(), VipEditDetailActivity.class)
						.putExtra("PHONE_NUM", phone.getText().toString())
						.putExtra("VERIFY_CODE", code.getText().toString()), REQUEST_REGISTER);
			}
		});
		return view;
	}

	/**
	 * 向手机发送验证码，提示结果
	 */
	static void sendVerifyCode(final Activity activity, final String phoneNum) {
		// The model call that sends the code is made in the task's query, and the outcome goes to
		// the callback below.
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				return ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().sendVerifyCode(phoneNum);
			}
		}.setCallback(new ActionTask.ActionCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage result) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else {
					// Code 0 shows the sent notice; any other code, for example a refusal, shows
					// the server's message instead.
					Notice.notice(activity, result.getCode() == 0 ? "验证码已发送" : result.getMessage());
				}
			}
		}).execute();
	}
}
