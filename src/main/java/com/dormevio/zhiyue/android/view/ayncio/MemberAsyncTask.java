/*
 * Registers a member on a background task in one of two ways. memberCreate uses a phone and SMS
 * code and adapts the generic callback to this class's own Callback. memberConfirm passes the
 * caller's generic callback straight through. In both, the isNav and isFixNav flags are accepted
 * but not used.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * 注册会员
 */
public class MemberAsyncTask {

	public interface Callback {
		void onBegin();

		void handle(Exception e, ActionMessage result);

		void handle(Exception e, AppStartup result);
	}

	private final ZhiyueModel zhiyueModel;

	public MemberAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * 用手机号和短信验证码注册
	 */
	public void memberCreate(final String phone, final String name, final String password, final String code,
			final String avatar, boolean isNav, boolean isFixNav, final Callback callback) {
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.memberCreate(phone, name, password, code, avatar);
			}
		}.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, AppStartup result, int action) {
				// Java picks the AppStartup overload of handle from the static type, so the
				// ActionMessage overload is never called here.
				callback.handle(e, result);
			}
		}).execute();
	}

	/**
	 * 上行短信验证后注册
	 */
	public void memberConfirm(final String name, final String password, final String code, final String avatar,
			boolean isNav, boolean isFixNav, GenericAsyncTask.Callback<AppStartup> callback) {
		// The callback is handed through as given; if it is null, GenericAsyncTask runs the
		// registration without reporting.
		new GenericAsyncTask<AppStartup>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.memberConfirm(name, password, code, avatar);
			}
		}.setCallback(callback).execute();
	}
}
