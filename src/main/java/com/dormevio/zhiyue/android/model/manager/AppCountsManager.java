package com.dormevio.zhiyue.android.model.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 各栏目的新内容数和未读消息数，来自应用启动数据
 */
public class AppCountsManager {
	/**
	 * 未读消息数的键
	 */
	public static final String MESSAGES = "messages";

	/**
	 * 计数变化的监听，可能在后台线程上回调
	 */
	public interface Listener {
		void onCountsChanged();
	}

	private Map<String, Integer> counts = new HashMap<String, Integer>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public synchronized void setCounts(Map<String, Integer> counts) {
		// A null map becomes empty; a non-null one is kept by reference, not copied.
		this.counts = counts == null ? new HashMap<String, Integer>() : counts;
		// Listeners run on the caller's thread while the lock is held. They must not add or remove
		// listeners, because the list is being iterated.
		for (Listener listener : listeners) {
			listener.onCountsChanged();
		}
	}

	public synchronized Listener addListener(Listener listener) {
		listeners.add(listener);
		return listener;
	}

	public synchronized void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public synchronized int getCount(String key) {
		Integer count = counts.get(key);
		// A missing key counts as 0.
		return count == null ? 0 : count;
	}
}
