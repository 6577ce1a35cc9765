/*
 * Comment count; getComments returns the same value as getCommentCount.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 文章统计：评论数
 */
public class ArticleStatBvo {
	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}

	public int getComments() {
		return getCommentCount();
	}
}
