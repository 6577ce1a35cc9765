package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/**
 * 第三方登录平台与登录状态
 */
public class VenderLoader {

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
		if (user == null || user.isAnonymous()) {
			callback.onAnonymous(context);
		} else {
			callback.onNotAnonymous(context);
		}
	}
}
