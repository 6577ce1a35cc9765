/*
 * Holds one system message, whose text toString returns for list display.
 */
package com.dormevio.zhiyue.android.model.meta.user;

/**
 * 会员的一条系统消息
 */
public class SystemMessage {
	private String text;

	/**
	 * 列表中显示的文字
	 */
	@Override
	public String toString() {
		return text;
	}
}
