/*
 * Article id, title and image read from a message's extra JSON.
 */
package com.dormevio.zhiyue.android.utils.im;

/**
 * 文章消息所指的文章：id、标题和图片
 */
public class CustomizeMessageExtraMeta {
	private String id;
	private String title;
	private String img;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}
}
