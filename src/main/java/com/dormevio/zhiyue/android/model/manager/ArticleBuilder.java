/*
 * Turns API objects into the app's article models.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据转为文章模型
 */
public class ArticleBuilder {
	/**
	 * 二手商品详情即文章
	 */
	public static Article make(VoArticleDetail detail, String clipId, UserInfo creator, int pinType) {
		// VoArticleDetail already extends Article, so the same object is returned without copying.
		return detail;
	}

	public static List<ArticleComment> transform(List<CommentBvo> items) {
		// Builds one ArticleComment for each item, in the same order. items must not be null, and
		// an empty list gives an empty result.
		List<ArticleComment> comments = new ArrayList<ArticleComment>(items.size());
		for (CommentBvo item : items) {
			comments.add(new ArticleComment(item.getId(), item.getText(), item.getCreateTime(), item.getUser(),
					item.getReplyUser()));
		}
		return comments;
	}
}
