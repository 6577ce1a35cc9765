/*
 * Login form fragment. Phone and password login runs the model's login on a GenericAsyncTask, and
 * success means an AppStartup result code of 0. QQ login runs QQLogin with qqCallback, then binds
 * the returned token and openid through UserBind. A bound account that still needs a phone opens
 * the phone-verification page; any other bound account fires QQLoginCallback. Both callbacks are
 * invoked without a null check, so the host sets them before the buttons can be pressed.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;

/**
 * 登录：手机号和密码，或QQ
 */
public class UserLoginFragment extends Fragment {

	public interface LoginSuccessCallback {
		void onSuccess();
	}

	public interface QQLoginCallback {
		void onSuccess();
	}

	/**
	 * 绑定手机的结果回到登录页的请求码
	 */
	static final int REQUEST_SNS_BIND_PHONE = 102;

	private LoginSuccessCallback loginSuccessCallback;
	private QQLoginCallback qqLoginCallback;
	private EditText phone;
	/**
	 * Keeps a number passed through setPhoneNum before the view exists, so onCreateView can put it
	 * into the field.
	 */
	private String phoneNum;

	public static UserLoginFragment newInstance(int requestCodeBase) {
		return new UserLoginFragment();
	}

	public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
		this.loginSuccessCallback = loginSuccessCallback;
	}

	public void setQQLoginCallback(QQLoginCallback qqLoginCallback) {
		this.qqLoginCallback = qqLoginCallback;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		// phone stays null until onCreateView runs; until then only the field is stored.
		if (phone != null) {
			phone.setText(phoneNum);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_login, container, false);
		phone = (EditText) view.findViewById(R.id.et_login_phone);
		// Fills in a number set earlier through setPhoneNum; a null number leaves the field empty.
		phone.setText(phoneNum);
		final EditText password = (EditText) view.findViewById(R.id.et_login_password);
		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are read at click time, so the login uses the current input.
				login(phone.getText().toString(), password.getText().toString());
			}
		});
		view.findViewById(R.id.btn_qq_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new QQLogin but reuses the same qqCallback.
				new QQLogin(getActivity(), qqCallback).login();
			}
		});
		return view;
	}

	/**
	 * QQ授权后用openid和令牌登录，与微信登录同样：接口登录了才算成功，新用户先绑定手机
	 */
	final QQLogin.Callback qqCallback = new QQLogin.Callback() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onBeginGetUserInfo() {
		}

		@Override
		public void onError(Exception e, String error) {
			// Every QQ authorization error shows the same generic login-failure notice.
			Notice.notice(getActivity(), R.string.login_fail);
		}

		@Override
		public void onEndGetUserInfo(String accessToken, String openid, long expiresIn, String userInfo) {
			// getActivity is used here, so the fragment has to still be attached when QQ returns.
			UserBind bind = new UserBind(((ZhiyueApplication) getActivity().getApplication()).getZhiyueModel());
			bind.bind(Vender.QQ_TAG, accessToken, null, openid, new UserBind.Callback() {
				@Override
				public void onBeginBind() {
				}

				@Override
				public void handle(Exception e, BindUser bindUser) {
					// An exception and a null bind result are both treated as a failed login.
					if (e != null || bindUser == null) {
						Notice.notice(getActivity(), R.string.login_fail);
					} else if (bindUser.isNeedBindPhone()) {
						// The verification page takes the target id from the bind result, and its
						// outcome comes back with REQUEST_SNS_BIND_PHONE.
						VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(), bindUser.getTargetId(),
								REQUEST_SNS_BIND_PHONE);
					} else {
						qqLoginCallback.onSuccess();
					}
				}
			});
		}
	};

	private void login(final String phoneNum, final String password) {
		// Taken once here; the callback uses this application object for its notices.
		final ZhiyueApplication application = (ZhiyueApplication) getActivity().getApplication();
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().login(phoneNum, password);
			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppStartup result, int count) {
				if (e != null) {
					Notice.noticeException(application, e);
				} else if (result.getResult() != 0) {
					Notice.notice(application, result.getMessage());
				} else {
					loginSuccessCallback.onSuccess();
				}
			}
		}).execute();
	}
}
