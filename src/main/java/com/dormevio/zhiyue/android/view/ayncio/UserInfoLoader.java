/*
 * Queries a user's info by id on a background task, passing the stored fetch type through to
 * queryUserInfo unchanged. The callback set through setCallback gets onBeginLoad before the query
 * and handle after it. It must be set before execute, since neither call checks it for null.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * 加载他人的用户信息
 */
public class UserInfoLoader {

	public interface Callback {
		void onBeginLoad();

		void handle(Exception ex, User result);
	}

	private final ZhiyueModel zhiyueModel;
	private final String userId;
	private final ContentProviderTemplateMethod.ExcuteType type;
	private Callback callback;

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId, ContentProviderTemplateMethod.ExcuteType type) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
		this.type = type;
	}

	public UserInfoLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		new GenericAsyncTask<User>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryUserInfo(userId, type);
			}
		}.setCallback(new GenericAsyncTask.Callback<User>() {
			@Override
			public void onBegin() {
				callback.onBeginLoad();
			}

			@Override
			public void handle(Exception e, User result, int count) {
				callback.handle(e, result);
			}
		}).execute();
	}
}
