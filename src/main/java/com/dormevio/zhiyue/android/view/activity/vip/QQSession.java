/*
 * Keeps one Tencent session that is seeded from saved user settings, so a share can reuse an
 * earlier sign-in. shareToQQ and shareToQQZone share at once when the session is valid; otherwise
 * they run loginImpl first. They pass cancel and errors on to the share listener, and share only
 * after the profile request succeeds. login() forces a fresh sign-in by logging out first.
 * restoreQQToken writes the current openid, token and expiry back to the settings the constructor
 * reads. The LoginCallback may be null, and each of its uses is checked.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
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

public class QQSession {
	final Tencent tencent;

	public QQSession(Context context) {
		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();

		tencent = Tencent.createInstance(app.qqKey(), app);
		UserSettings userSettings = app.getUserSettings();

		// Restore the saved QQ session, if any
		String openid = userSettings.getQqKeyOpenid();
		// A blank saved value is skipped, so with no stored token the session stays invalid and
		// the next share asks for a login.
		if (StringUtils.isNotBlank(openid)) {
			tencent.setOpenId(openid);
		}

		String accessToken = userSettings.getQqKeyAccessToken();
		if (StringUtils.isNotBlank(accessToken)) {
			// The expiry is stored as a long but handed to the SDK as its decimal string, for
			// example 7776000 becomes "7776000".
			tencent.setAccessToken(accessToken, String.valueOf(userSettings.getQqKeyExpiresIn()));
		}
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (null == tencent) {
			return;
		}

		if (!tencent.isSessionValid()) {
			// The share is deferred until sign-in and the profile fetch both succeed;
			// onBeginGetUserInfo is ignored because the share listener has no matching event.
			loginImpl(activity, new LoginCallback() {
				@Override
				public void onCancel() {
					listener.onCancel();
				}

				@Override
				public void onBeginGetUserInfo() {
				}

				@Override
				public void onError(Exception e, String error) {
					// Both error forms become one UiError: the exception's message when there is
					// an exception, otherwise the SDK's error text.
					listener.onError(new UiError(e != null ? e.getMessage() : error));
				}

				@Override
				public void onEndGetUserInfo(String accessToken, String openid,
						long expiresIn, String userInfo) {
					tencent.shareToQQ(activity, params, listener);
				}
			});
		} else {
			tencent.shareToQQ(activity, params, listener);
		}
	}

	public void shareToQQZone(Activity activity, Bundle params,
			IUiListener listener) {
		if (null == tencent) {
			return;
		}

		if (!tencent.isSessionValid()) {
			// Same deferred flow as shareToQQ, but it ends in a Qzone share.
			loginImpl(activity, new LoginCallback() {
				@Override
				public void onCancel() {
					listener.onCancel();
				}

				@Override
				public void onBeginGetUserInfo() {
				}

				@Override
				public void onError(Exception e, String error) {
					listener.onError(new UiError(e != null ? e.getMessage() : error));
				}

				@Override
				public void onEndGetUserInfo(String accessToken, String openid,
						long expiresIn, String userInfo) {
					tencent.shareToQzone(activity, params, listener);
				}
			});
		} else {
			tencent.shareToQzone(activity, params, listener);
		}

	}

	public void logout(Context context) {
		if (null != tencent && tencent.isSessionValid()) {
			tencent.logout(context);
		}
	}

	public void login(Activity activity, LoginCallback callback) {
		// loginImpl does nothing while a session is valid, so logging out first is what makes an
		// explicit login always start a new sign-in.
		logout(activity);
		loginImpl(activity, callback);
	}

	private void loginImpl(final Activity activity, final LoginCallback callback) {
		// With a valid session no login runs and no callback fires; the share methods call this
		// only when the session is invalid.
		if (null != tencent && !tencent.isSessionValid()) {
			tencent.login(activity, "all", new IUiListener() {

				@Override
				public void onCancel() {
					if (null != callback) {
						callback.onCancel();
					}
				}

				@Override
				public void onComplete(JSONObject jobj) {
					if (tencent.isSessionValid()) {
						if (null != callback) {
							callback.onBeginGetUserInfo();
						}
						// The activity and callback go to the listener so the profile result
						// reaches the same caller that started the login.
						tencent.requestAsync("user/get_simple_userinfo", null,
								"GET", new RequestListener(
										activity, callback), null);
					}

				}

				@Override
				public void onError(UiError e) {
					if (null != callback) {
						callback.onError(null, e.errorMessage);
					}
				}

			});
		}
	}

	public void restoreQQToken(Context context) {
		// Only a valid session is saved, so stored credentials are never overwritten with an
		// expired or empty session.
		if (null == tencent || !tencent.isSessionValid()) {
			return;
		}

		long expiresIn = tencent.getExpiresIn();

		ZhiyueApplication app = (ZhiyueApplication) context
				.getApplicationContext();
		UserSettings userSettings = app.getUserSettings();
		userSettings.setQqKeyOpenid(tencent.getOpenId());
		userSettings.setQqKeyAccessToken(tencent.getAccessToken());
		userSettings.setQqKeyExpiresIn(expiresIn);
	}

	/**
	 * Each request failure reaches the callback as onError(e, null), which is the form the share
	 * methods turn into a UiError.
	 */
	public class RequestListener implements IRequestListener {
		final LoginCallback callback;
		final Context context;

		public RequestListener(Context context, LoginCallback callback) {
			this.callback = callback;
			this.context = context;
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			if (null != callback) {
				callback.onError(e, null);
			}
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			String jsonString = NBSJSONObjectInstrumentation.toString(response);

			// Token, openid and expiry are read from the session after the request, so they match
			// what restoreQQToken would save.
			String accessToken = tencent.getAccessToken();
			String openid = tencent.getOpenId();
			long expiresIn = tencent.getExpiresIn();

			if (null != callback) {
				callback.onEndGetUserInfo(accessToken, openid, expiresIn,
						jsonString);
			}
		}

	}

	public static interface LoginCallback {
		public void onCancel();

		public void onBeginGetUserInfo();

		public void onError(Exception e, String error);

		public void onEndGetUserInfo(String accessToken, String openid,
				long expiresIn, String userInfo);
	}
}
