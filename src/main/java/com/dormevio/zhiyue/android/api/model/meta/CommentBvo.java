/*
 * One comment: id, text, creation time, author, and the user it replies to.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 接口返回的一条评论
 */
public class CommentBvo {
	private String id;
	private String text;
	private long createTime;
	private UserInfo user;
	private UserInfo replyUser;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public UserInfo getReplyUser() {
		return replyUser;
	}
}
