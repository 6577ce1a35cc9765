/*
 * Holds the key under which the chat list Meta is stored, both in the launch intent and in saved
 * state.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.Bundle;

/**
 * 聊天页面的参数
 */
public class ChattingActivityFactory {
	static final String META = "meta";

	/**
	 * Writes the same key that onCreate reads back from the saved Bundle.
	 */
	public static void onSaveInstanceState(ChattingListRongCloudActivity.Meta meta, Bundle outState) {
		outState.putSerializable(META, meta);
	}
}
