/*
 * Signs a user in to QQ through the Tencent SDK, then fetches their simple profile, reporting each
 * stage to the caller's Callback. login() ends any valid session first so the login screen is
 * shown, and its login listener starts an asynchronous profile request on success. RequestListener
 * turns each request failure into onError(e, null), and turns success into onEndGetUserInfo with
 * the session's token, openid, expiry and the profile as a JSON string. Login UI errors arrive as
 * onError(null, message) instead, so a caller gets an exception or a message, not both.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
	final Activity activity;
	final Tencent tencent;
	final Callback callback;

	public QQLogin(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;

		ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
		tencent = Tencent.createInstance(app.qqKey(), app);
	}

	public void login() {
		if (null != tencent && tencent.isSessionValid()) {
			tencent.logout(activity);
		}
		// Checked again after logout: a login starts only once the session is invalid, and
		// otherwise no callback fires.
		if (null != tencent && !tencent.isSessionValid()) {
			tencent.login(activity, "all", new IUiListener() {

				@Override
				public void onCancel() {
					callback.onCancel();
				}

				@Override
				public void onComplete(JSONObject jobj) {
					// If the session is still invalid after completion, nothing is reported to the
					// callback.
					if (tencent.isSessionValid()) {
						callback.onBeginGetUserInfo();
						tencent.requestAsync("user/get_simple_userinfo", null,
								"GET", new RequestListener(), null);
					}

				}

				@Override
				public void onError(UiError e) {
					callback.onError(null, e.errorMessage);
				}

			});
		}
	}

	/**
	 * Every failure type is passed on as an exception with a null message.
	 */
	public class RequestListener implements IRequestListener {

		@Override
		public void onUnknowException(Exception e, Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onIOException(IOException e, Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			callback.onError(e, null);
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			// The credentials come from the Tencent instance that the login filled in, not from
			// the profile response.
			String jsonString = NBSJSONObjectInstrumentation.toString(response);
			String accessToken = tencent.getAccessToken();
			String openid = tencent.getOpenId();
			long expiresIn = tencent.getExpiresIn();

			callback.onEndGetUserInfo(accessToken, openid, expiresIn,
					jsonString);
		}

	}

	public static interface Callback {
		public void onCancel();

		public void onBeginGetUserInfo();

		public void onError(Exception e, String error);

		public void onEndGetUserInfo(String accessToken, String openid,
				long expiresIn, String userInfo);
	}
}
