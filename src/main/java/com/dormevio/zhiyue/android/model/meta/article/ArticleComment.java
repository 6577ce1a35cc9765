/*
 * Holds one immutable comment. Every field is final and set once by the constructor, which
 * ArticleBuilder.transform calls with values copied from the API's comment objects.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

/**
 * 文章的一条评论
 */
public class ArticleComment {
	private final String id;
	private final String text;
	private final long createTime;
	private final UserInfo user;
	private final UserInfo replyUser;

	/**
	 * @param replyUser 回复的评论的作者，不是回复时为null
	 */
	public ArticleComment(String id, String text, long createTime, UserInfo user, UserInfo replyUser) {
		this.id = id;
		this.text = text;
		this.createTime = createTime;
		this.user = user;
		this.replyUser = replyUser;
	}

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
