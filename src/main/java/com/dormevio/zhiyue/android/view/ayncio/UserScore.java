/*
 * Queries the current user's score on a background task and hands the caller's generic callback
 * through unchanged; the two flags are not used.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * 加载当前用户的经验
 */
public class UserScore {
	private final ZhiyueModel zhiyueModel;

	public UserScore(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadUserScore(boolean isNav, boolean isFixNav, GenericAsyncTask.Callback<VoScore> callback) {
		new GenericAsyncTask<VoScore>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryUserScore();
			}
		}.setCallback(callback).execute();
	}
}
