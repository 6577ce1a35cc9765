/*
 * Loads the app's clip list on a background task and hands the list, or the exception, to the
 * callback set beforehand. setCallback must be called before execute, because handle calls the
 * callback without a null check. The constructor keeps only the model and the fetch type; the
 * three boolean flags are not stored.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

/**
 * 加载应用的栏目
 */
public class AppClipsLoader {

	public interface Callback {
		void handle(Exception e, ClipMetaList appClips);
	}

	private final ZhiyueModel zhiyueModel;
	private final ContentProviderTemplateMethod.ExcuteType type;
	private Callback callback;

	public AppClipsLoader(ZhiyueModel zhiyueModel, ContentProviderTemplateMethod.ExcuteType type, boolean isNav,
			boolean isFixNav, boolean lbs) {
		this.zhiyueModel = zhiyueModel;
		this.type = type;
	}

	public AppClipsLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		new GenericAsyncTask<ClipMetaList>() {
			@Override
			protected void query(Result result) throws Exception {
				ClipMetaList local = zhiyueModel.getAppClips();
				// With LOCAL_FIRST and a cached list, the cached list is returned and loadAppClips
				// is not called; any other type, or a missing cache, calls loadAppClips.
				result.result = type == ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST && local != null ? local
						: zhiyueModel.loadAppClips();
			}
		}.setCallback(new GenericAsyncTask.Callback<ClipMetaList>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ClipMetaList result, int count) {
				callback.handle(e, result);
			}
		}).execute();
	}
}
