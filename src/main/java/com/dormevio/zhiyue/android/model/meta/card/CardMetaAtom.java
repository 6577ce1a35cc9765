package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;

/**
 * 列表中的一项：一篇文章
 */
public class CardMetaAtom {
	private final Article article;

	public CardMetaAtom(Article article) {
		this.article = article;
	}

	public Article getArticle() {
		return article;
	}
}
