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

	public ArticleComment(String id, String text, long createTime, UserInfo user) {
		this.id = id;
		this.text = text;
		this.createTime = createTime;
		this.user = user;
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
}
