/*
 * Mutable holder that a list can keep while its card is swapped or cleared; each accessor treats a
 * null card as an empty one.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * 列表所显示的卡片，可为空
 */
public class CardLinkWrapper {
	private CardLink cardLink;

	public CardLinkWrapper(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public CardLink getCardLink() {
		return cardLink;
	}

	public void setCardLink(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public boolean hasHeadLine() {
		// Both checks are needed because the card and its headline list can each be null; an empty
		// list also counts as no headline.
		return cardLink != null && cardLink.getHeadLines() != null && cardLink.getHeadLines().size() > 0;
	}

	public int getListAtomCount() {
		// With no card the count is 0, so a loop over getListAtom runs zero times.
		return cardLink == null ? 0 : cardLink.atomSize();
	}

	public CardMetaAtom getListAtom(int index) {
		return cardLink == null ? null : cardLink.getAtom(index);
	}
}
