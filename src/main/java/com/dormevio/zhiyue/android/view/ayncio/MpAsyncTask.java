/*
 * Loads a group's metadata on a background task and forwards it to an MpGroupCallback: onBegin is
 * called first, then handle with the exception or the result.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;

/**
 * 群组相关的后台任务
 */
public class MpAsyncTask {

	public interface MpGroupCallback {
		void onBegin();

		void handle(Exception ex, ActionMessage message);

		void handle(Exception ex, GroupMeta result);
	}

	private final ZhiyueModel zhiyueModel;

	public MpAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadGroupMeta(final String groupId, final MpGroupCallback callback) {
		new GenericAsyncTask<GroupMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryGroupMeta(groupId);
			}
		}.setCallback(new GenericAsyncTask.Callback<GroupMeta>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, GroupMeta result, int count) {
				// The GroupMeta overload is chosen by the static type of the result, so this class
				// never calls the ActionMessage overload.
				callback.handle(e, result);
			}
		}).execute();
	}
}
