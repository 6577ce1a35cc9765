/*
 * Holds only the callback type a screen implements to open an article from a card atom.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * 文章页框架
 */
public class ArticleActivityFrame {
	/**
	 * 打开文章
	 */
	public interface GotoArticle {
		void gotoArticle(CardMetaAtom atom);
	}
}
