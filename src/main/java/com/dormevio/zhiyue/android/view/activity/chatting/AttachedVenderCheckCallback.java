/*
 * Callback for an anonymity check. A signed-in user goes straight to the chat list with its
 * default title and no target; an anonymous user is sent to VIP login for a result.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * 启动时附带的聊天：已登录就打开聊天列表，否则先登录
 */
public class AttachedVenderCheckCallback implements VenderLoader.AnonymousCheckCallback {
	private final Activity activity;
	/**
	 * Request code with which the caller recognises the login result that should lead on to chat.
	 */
	private final int requestLoginForChat;

	public AttachedVenderCheckCallback(Activity activity, int requestLoginForChat, int requestForVipCenter,
			int requestForContrib) {
		this.activity = activity;
		this.requestLoginForChat = requestLoginForChat;
	}

	@Override
	public void onNotAnonymous(Object context) {
		// Passes a null target and group set to false, so the chat list opens without going into
		// any single conversation.
		ChattingListRongCloudActivity.start(activity, new ChattingListRongCloudActivity.Meta(
				activity.getString(R.string.chatting_list_title), null, false));
	}

	@Override
	public void onAnonymous(Object context) {
		VipLoginActivity.startForResult(activity, requestLoginForChat, TraceActionCommiterBuilder.RegEntryType.MESSAGE,
				"0");
	}
}
