/*
 * Loads the share text on a background task and passes only the result to the callback, which must
 * be set before execute. The exception is dropped, so on failure the callback receives null.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;

/**
 * 加载应用分享文案，失败时回调null
 */
public class AppShareTextLoader {

	public interface Callback {
		void handle(AppShareText text);
	}

	private final ZhiyueModel zhiyueModel;
	private Callback callback;

	public AppShareTextLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public AppShareTextLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		new GenericAsyncTask<AppShareText>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.loadAppShareText();
			}
		}.setCallback(new GenericAsyncTask.Callback<AppShareText>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, AppShareText result, int action) {
				// Callers cannot tell a failed load apart from a load that returned null.
				callback.handle(result);
			}
		}).execute();
	}
}
