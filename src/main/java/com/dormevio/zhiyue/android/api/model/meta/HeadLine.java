/*
 * Headline wrapper around a card atom; the image and item ids are read through the atom's article,
 * so that article must be present.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * 头条：一篇带首图的文章；extraInfo为替换它的广告
 */
public class HeadLine {
	private final CardMetaAtom atom;
	private String title;
	private Object extraInfo;

	public HeadLine(CardMetaAtom atom) {
		this.atom = atom;
		// The title is copied here; setTitle later changes only this copy, not the atom.
		this.title = atom.getArticleTitle();
	}

	public CardMetaAtom getAtom() {
		return atom;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageId() {
		return atom.getArticle().getImageId();
	}

	public ImageInfo getImageInfo() {
		Article article = atom.getArticle();
		// Null when the article has no content; otherwise the image map entry for the article's
		// image id, which may itself be null.
		return article.getContent() == null ? null : article.getContent().getImages().get(article.getImageId());
	}

	public String getItemId() {
		return atom.getArticle().getItemId();
	}

	public Object getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Object extraInfo) {
		this.extraInfo = extraInfo;
	}
}
