/*
 * Holds a chat group's name.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 群组
 */
public class GroupMeta {
	private String name;

	public String getName() {
		return name;
	}
}
