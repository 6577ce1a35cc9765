/*
 * Provides two separate operations. execute loads the login vendor list on a background task and
 * passes only the result on. It uses the model's stored vendors under LOCAL_FIRST when present and
 * queries otherwise. checkAnonymous runs synchronously on the caller's thread and picks a branch
 * from the stored user alone; its type, requestCode and flag arguments are unused.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;

/**
 * 第三方登录平台与登录状态
 */
public class VenderLoader {

	public interface Callbak {
		void handle(Vendors venders);
	}

	private final ZhiyueModel zhiyueModel;
	private final ContentProviderTemplateMethod.ExcuteType type;
	private Callbak callbak;

	public VenderLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType type, boolean isNav,
			boolean isFixNav) {
		this.zhiyueModel = zhiyueModel;
		this.type = type;
	}

	public VenderLoader setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	/**
	 * 加载第三方登录平台，失败时回调null
	 */
	public void execute() {
		new GenericAsyncTask<Vendors>() {
			@Override
			protected void query(Result result) throws Exception {
				Vendors local = zhiyueModel.getVendors();
				// With LOCAL_FIRST and stored vendors, no query runs; with any other type,
				// queryVendors runs even when vendors are stored.
				result.result = type == ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST && local != null ? local
						: zhiyueModel.queryVendors();
			}
		}.setCallback(new GenericAsyncTask.Callback<Vendors>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Vendors result, int count) {
				callbak.handle(result);
			}
		}).execute();
	}

	/**
	 * 是否已登录的回调，context原样带回
	 */
	public interface AnonymousCheckCallback {
		void onNotAnonymous(Object context);

		void onAnonymous(Object context);
	}

	public static void checkAnonymous(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType type,
			int requestCode, AnonymousCheckCallback callback, Object context, boolean isNav, boolean isFixNav) {
		User user = zhiyueModel.getUser();
		// A missing user counts as anonymous, so onAnonymous fires when the model holds no user.
		if (user == null || user.isAnonymous()) {
			callback.onAnonymous(context);
		} else {
			callback.onNotAnonymous(context);
		}
	}
}
