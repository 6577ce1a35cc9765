/*
 * Wraps an article as a list card whose id is the article's item id and which is pinned when the
 * article's pin value is above 0.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * 把文章做成列表项
 */
public class CardMetaBuilder {
	public CardMetaAtom buildCardMeta(VoArticleDetail article) {
		return new CardMetaAtom(article.getPin() > 0, article.getItemId(), article, null,
				CardMetaAtom.ArticleType.ARTICLE);
	}
}
