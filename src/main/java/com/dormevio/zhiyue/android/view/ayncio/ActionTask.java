/*
 * Narrows GenericAsyncTask to actions that return an ActionMessage. Subclasses implement the
 * no-argument query, and setCallback adapts a two-argument callback to the generic one.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * 返回ActionMessage的后台操作
 */
public abstract class ActionTask extends GenericAsyncTask<ActionMessage> {

	public interface ActionCallback {
		void onBegin();

		void handle(Exception e, ActionMessage result);
	}

	protected abstract ActionMessage query() throws Exception;

	@Override
	protected void query(Result result) throws Exception {
		result.result = query();
	}

	public ActionTask setCallback(final ActionCallback callback) {
		// The count argument is dropped, so an ActionCallback never sees it.
		super.setCallback(new Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, ActionMessage result, int action) {
				callback.handle(e, result);
			}
		});
		return this;
	}
}
