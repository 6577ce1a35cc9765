package com.dormevio.zhiyue.android.model.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 各栏目的新内容数和未读消息数，来自应用启动数据
 */
public class AppCountsManager {
	/**
	 * 未读消息数的键
	 */
	public static final String MESSAGES = "messages";

	private Map<String, Integer> counts = new HashMap<String, Integer>();

	public synchronized void setCounts(Map<String, Integer> counts) {
		this.counts = counts == null ? new HashMap<String, Integer>() : counts;
	}

	public synchronized int getCount(String key) {
		Integer count = counts.get(key);
		return count == null ? 0 : count;
	}
}
