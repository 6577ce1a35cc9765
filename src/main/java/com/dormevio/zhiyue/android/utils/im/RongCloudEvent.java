/*
 * Keeps one connection-status listener for Rong IM. After a disconnect it resets the stored IM
 * token to an empty string. init must run before getInstance.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云事件：连接断开后，同一个令牌可以重新连接
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener {
	private static RongCloudEvent instance;

	private RongCloudEvent() {
	}

	public static void init(Context context) {
		// Each call replaces the instance. Before the first call getInstance returns null.
		instance = new RongCloudEvent();
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/**
	 * 连接成功后监听连接状态
	 */
	public void setConnectedListener() {
		// Registers this object with RongIM, and only this call attaches it.
		RongIM.getInstance().setConnectionStatusListener(this);
	}

	@Override
	public void onChanged(RongIMClient.ConnectionStatus status) {
		if (status == RongIMClient.ConnectionStatus.DISCONNECTED) {
			// Only DISCONNECTED clears the token. Every other status is ignored.
			RongCloudWrapper.currentImToken = "";
		}
	}
}
