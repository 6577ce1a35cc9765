/*
 * Asks the app model for the supported third-party login vendors on a background task. When the
 * query ends without an exception, it calls the one registered callback. The vendor result is not
 * passed on, so the callback only learns that the query succeeded.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;

/**
 * 查询应用支持的第三方登录，成功后回调
 */
public class VendorQueryTask {

	public interface Callback {
		void success();
	}

	private final Activity activity;
	private Callback callback;

	public VendorQueryTask(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void execute() {
		new GenericAsyncTask<Vendors>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().queryVendors();
			}
		}.setCallback(new GenericAsyncTask.Callback<Vendors>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Vendors result, int count) {
				// A failed query is dropped here. setCallback must run before execute, because
				// success is invoked on the stored callback directly.
				if (e == null) {
					callback.success();
				}
			}
		}).execute();
	}
}
