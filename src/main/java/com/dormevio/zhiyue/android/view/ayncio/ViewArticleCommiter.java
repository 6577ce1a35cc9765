/*
 * Builds view-record stamps that say which article was opened, from which clip, at which list
 * position and in which category. Each build method fixes the record's type string, and toParams
 * turns a stamp into an ordered parameter map. The enums and HeadLineClip hold the clip and
 * list-style values that callers pass in.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文章浏览记录：在哪个栏目、以什么方式、第几项打开了哪篇文章
 */
public class ViewArticleCommiter {

	/**
	 * 列表的样式
	 */
	public enum TemplateType {
		NORMAL, SECOND_HAND
	}

	/**
	 * 文章所在的位置
	 */
	public enum ArticleClip {
		HOME_PAGE("home_page");

		private final String value;

		ArticleClip(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * 头条所在的位置
	 */
	public static class HeadLineClip {
		public static final String HOME_PAGE = "home_page";
	}

	public static class ViewArticleStamp {
		final String type;
		final String clipId;
		final String articleId;
		final int position;
		final String cat;
		/**
		 * This field can still be changed after construction. It defaults to NORMAL and is sent by
		 * its enum name, for example SECOND_HAND.
		 */
		public TemplateType template = TemplateType.NORMAL;

		ViewArticleStamp(String type, String clipId, String articleId, int position, String cat) {
			this.type = type;
			this.clipId = clipId;
			this.articleId = articleId;
			this.position = position;
			this.cat = cat;
		}

		public Map<String, String> toParams() {
			// A LinkedHashMap keeps insertion order, so the keys come out as kind, type, clipId,
			// articleId, position, cat, template, and kind is always view.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("kind", "view");
			params.put("type", type);
			params.put("clipId", clipId);
			params.put("articleId", articleId);
			params.put("position", String.valueOf(position));
			params.put("cat", cat);
			params.put("template", template.name());
			return params;
		}
	}

	public static ViewArticleStamp buildHeadLineArticleStamp(String clipId, String articleId, int position, String cat) {
		return new ViewArticleStamp("headline", clipId, articleId, position, cat);
	}

	public static ViewArticleStamp buildRecommendArticleStamp(String clipId, String articleId, int position,
			String cat) {
		return new ViewArticleStamp("recommend", clipId, articleId, position, cat);
	}

	public static ViewArticleStamp buildPinArticleStamp(String clipId, String articleId, int position, String cat) {
		return new ViewArticleStamp("pin", clipId, articleId, position, cat);
	}

	public static ViewArticleStamp buildClipArticleStamp(String clipId, String articleId, int position, String cat) {
		return new ViewArticleStamp("clip", clipId, articleId, position, cat);
	}

	/**
	 * @return 文章的类别：二手商品或文章
	 */
	public static String getCatByArticle(Article article) {
		// A null article, or one whose getSecondHand is null, gives article; only a non-null
		// getSecondHand gives second_hand.
		return article != null && article.getSecondHand() != null ? "second_hand" : "article";
	}
}
