/*
 * Models one list card: the article it shows, its clip, whether it is pinned, and whether it
 * serves as a headline.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * 列表中的一项：一篇文章，可置顶，可作头条
 */
public class CardMetaAtom {
	public enum ArticleType {
		ARTICLE
	}

	/**
	 * 文章所在的栏目
	 */
	public static class Clip {
		private ClipMeta meta;

		public ClipMeta getMeta() {
			return meta;
		}
	}

	private boolean pin;
	/**
	 * 0双排置顶，1单行置顶
	 */
	private int pinType;
	private boolean headline;
	private String atomId;
	private Article article;
	private Clip clip;
	private ArticleType type;

	/**
	 * Leaves every field at its default. Code outside this class must use the public constructor.
	 */
	private CardMetaAtom() {
	}

	/**
	 * This constructor never sets headline or pinType, so cards built here are not headlines and
	 * have pin type 0.
	 */
	public CardMetaAtom(boolean pin, String atomId, Article article, Clip clip, ArticleType type) {
		this.pin = pin;
		this.atomId = atomId;
		this.article = article;
		this.clip = clip;
		this.type = type;
	}

	public boolean isPin() {
		return pin;
	}

	public int getPinType() {
		return pinType;
	}

	public boolean isHeadline() {
		return headline;
	}

	public String getAtomId() {
		return atomId;
	}

	public Article getArticle() {
		return article;
	}

	public Clip getClip() {
		return clip;
	}

	public String getArticleTitle() {
		// Returns null when the card has no article, instead of throwing.
		return article == null ? null : article.getTitle();
	}

	public String getArticleId() {
		return article == null ? null : article.getId();
	}
}
