/*
 * Fetches the home-page resource through the application's model on a background task and passes
 * the exception or the result to the callback. The model is looked up when the task runs, not when
 * the loader is constructed. setCallback must come before execute, because handle calls the
 * callback unconditionally.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;

/**
 * 加载首页资源
 */
public class AppResLoader {

	public interface Callback {
		void handle(Exception e, AppResource appResource);
	}

	private final ZhiyueApplication application;
	private Callback callback;

	public AppResLoader(ZhiyueApplication application) {
		this.application = application;
	}

	public AppResLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		new GenericAsyncTask<AppResource>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = application.getZhiyueModel().loadAppResource();
			}
		}.setCallback(new GenericAsyncTask.Callback<AppResource>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppResource result, int count) {
				callback.handle(e, result);
			}
		}).execute();
	}
}
