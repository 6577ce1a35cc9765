package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据转为文章模型
 */
public class ArticleBuilder {
	public static List<ArticleComment> transform(List<CommentBvo> items) {
		List<ArticleComment> comments = new ArrayList<ArticleComment>(items.size());
		for (CommentBvo item : items) {
			comments.add(new ArticleComment(item.getId(), item.getText(), item.getCreateTime(), item.getUser()));
		}
		return comments;
	}
}
