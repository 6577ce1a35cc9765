package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.Map;

/**
 * 新消息检查：计数可能变了时，从接口重新取各栏目和消息的计数
 */
public class NewMessageChecker {
	private final ZhiyueModel zhiyueModel;

	public NewMessageChecker(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void onAppCountChange() {
		// No callback is attached, so the counts are not used in this method.
		new GenericAsyncTask<Map<String, Integer>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.loadAppCounts();
			}
		}.execute();
	}
}
