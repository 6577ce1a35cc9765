/*
 * Keeps one child instance per user id, created the first time that id is asked for. Each child
 * holds its user's chatting tasks. Every method locks the instance it is called on.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;

import java.util.HashMap;
import java.util.Map;

/**
 * 各用户的聊天数据：每个用户一个，存放其聊天任务
 */
public class ChattingMessageManagers {
	private final Map<String, ChattingMessageManagers> users = new HashMap<String, ChattingMessageManagers>();
	private ChattingTasksWithDiscover chattingTasks;

	public synchronized ChattingMessageManagers getManagers(String userId) {
		// A user with no entry gets a new empty child, so later calls with the same id return that
		// same child.
		ChattingMessageManagers managers = users.get(userId);
		if (managers == null) {
			managers = new ChattingMessageManagers();
			users.put(userId, managers);
		}
		return managers;
	}

	public synchronized ChattingTasksWithDiscover getChattingTasks() {
		return chattingTasks;
	}

	public synchronized void setChattingTasks(ChattingTasksWithDiscover chattingTasks) {
		this.chattingTasks = chattingTasks;
	}
}
