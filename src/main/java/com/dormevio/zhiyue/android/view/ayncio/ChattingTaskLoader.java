/*
 * Queries a user's chatting tasks, with discovery data, on a background task. onBeginLoad is
 * called before the query and handle after it, on the main thread. The callback is set through
 * setCallback and must be present before execute. handle receives the result first and the
 * exception second, the reverse of the generic callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

/**
 * 加载用户的聊天任务和发现
 */
public class ChattingTaskLoader {

	public interface Callback {
		void handle(ChattingTasksWithDiscover result, Exception ex);

		void onBeginLoad();
	}

	private final ZhiyueModel zhiyueModel;
	private final String userId;
	private Callback callback;

	public ChattingTaskLoader(ZhiyueModel zhiyueModel, String userId) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
	}

	public ChattingTaskLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void execute() {
		new GenericAsyncTask<ChattingTasksWithDiscover>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryChattingTasks(userId);
			}
		}.setCallback(new GenericAsyncTask.Callback<ChattingTasksWithDiscover>() {
			@Override
			public void onBegin() {
				callback.onBeginLoad();
			}

			@Override
			public void handle(Exception e, ChattingTasksWithDiscover result, int count) {
				callback.handle(result, e);
			}
		}).execute();
	}
}
