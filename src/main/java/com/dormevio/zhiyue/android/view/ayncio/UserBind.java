/*
 * Passes a third-party platform tag with app and user tokens to the model's bindUser on a
 * background task. onBeginBind is called before the query, and handle afterwards with the
 * exception or the BindUser. Each bind call runs its own task with the callback it is given.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * 用第三方平台的授权登录
 */
public class UserBind {

	public interface Callback {
		void onBeginBind();

		void handle(Exception e, BindUser bindUser);
	}

	private final ZhiyueModel zhiyueModel;

	public UserBind(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void bind(final String tag, final String appToken, final String appSecret, final String userToken,
			final Callback callback) {
		new GenericAsyncTask<BindUser>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.bindUser(tag, appToken, appSecret, userToken);
			}
		}.setCallback(new GenericAsyncTask.Callback<BindUser>() {
			@Override
			public void onBegin() {
				callback.onBeginBind();
			}

			@Override
			public void handle(Exception e, BindUser result, int count) {
				callback.handle(e, result);
			}
		}).execute();
	}
}
