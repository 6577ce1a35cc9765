/*
 * Holds the list of discover entries, with checks for having none or exactly one.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天任务和"发现"入口
 */
public class ChattingTasksWithDiscover {
	/**
	 * 一个发现入口
	 */
	public static class Discover implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * 列表中显示的名字
		 */
		@Override
		public String toString() {
			// Returns the name, so list adapters that call toString display it.
			return name;
		}
	}

	private List<Discover> discovers = new ArrayList<Discover>();

	public List<Discover> getDiscovers() {
		return discovers;
	}

	public boolean hasDiscover() {
		return !discovers.isEmpty();
	}

	public boolean hasOnlyOneDiscover() {
		return discovers.size() == 1;
	}

	public Discover getTheOnlyOnDiscover() {
		// Throws when the list is empty, so check hasOnlyOneDiscover first.
		return discovers.get(0);
	}
}
