/*
 * Loads the user's contact through the model on a background task and passes the result to an
 * optional callback. The exception is not passed on, so a failure reaches the callback as a null
 * contact.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Contact;

/**
 * 取用户保存的联系方式，存入数据模型
 */
public class ContactTask {

	public interface Callback {
		void handle(Contact contact);
	}

	private final ZhiyueModel zhiyueModel;

	public ContactTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * @param callback 可为null
	 */
	public void getContact(final Callback callback) {
		new GenericAsyncTask<Contact>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.loadContact();
			}
		}.setCallback(new GenericAsyncTask.Callback<Contact>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Contact result, int action) {
				// Without a callback the load still runs; only the notification is skipped.
				if (callback != null) {
					callback.handle(result);
				}
			}
		}).execute();
	}
}
