package com.dormevio.zhiyue.android.service;

/**
 * 新消息检查：应用计数变化时刷新
 */
public interface NewMessageChecker {
	void onAppCountChange();
}
