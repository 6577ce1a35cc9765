/*
 * Declares only the listener that receives the comment chosen for a reply.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

/**
 * 点击评论的对话框
 */
public class CommentItemClickDialog {

	public interface OnReplyClickListener {
		void onReplyClick(ArticleComment comment);
	}
}
