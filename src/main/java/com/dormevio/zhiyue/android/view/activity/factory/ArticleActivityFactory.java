/*
 * Opens an article from a card atom. The article is serialized to JSON and passed as an extra. The
 * target is the second-hand detail page when the article carries second-hand data, and the forum
 * article page otherwise.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;

/**
 * 打开文章：二手商品用二手详情页
 */
public class ArticleActivityFactory {
	/**
	 * @return 文章数据不可用时为false
	 */
	public static boolean start(Activity activity, String appName, CardMetaAtom atom, boolean like, boolean share,
			boolean showLink, boolean comment, boolean fromList, String clipId, int action) {
		// A missing atom or article returns false before any activity starts, so the caller can
		// show an error.
		if (atom == null || atom.getArticle() == null) {
			return false;
		}
		Article article = atom.getArticle();
		Intent intent = new Intent(activity,
				article.getSecondHand() != null ? ArticleSecondHandActivity.class : ArticleForumActivity.class);
		try {
			// Both target screens receive the JSON under ArticleForumActivity's ARTICLE key. If
			// serialization fails, nothing is started and false is returned.
			intent.putExtra(ArticleForumActivity.ARTICLE, JsonWriter.writeValue(article));
		} catch (JsonFormaterException e) {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}
}
