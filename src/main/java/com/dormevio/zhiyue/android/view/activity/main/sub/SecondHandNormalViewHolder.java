/*
 * Flea-market list row built on the forum row holder. After the base class binds the article,
 * setData checks whether the article has images. Without images the share badge moves to its
 * centered copy and the side copy is hidden; with images the centered copy is hidden. Both pin
 * badges are hidden in every case.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.forum.NormalViewHolder;

/**
 * 跳蚤市场的一项：没有图片时标题居中，置顶和分享标记随之居中
 */
public class SecondHandNormalViewHolder extends NormalViewHolder implements SecondHandViewAdapter.ForumViewHolder {
	/**
	 * Result of the last setData call; it is true when the row is laid out with its title
	 * centered.
	 */
	boolean showTitleInCenter;
	final View text_share;
	final View text_pin;
	final View text_share_center;
	final View text_pin_center;

	public SecondHandNormalViewHolder(View view, Context context) {
		super(view, context);
		text_share = view.findViewById(R.id.text_share);
		text_pin = view.findViewById(R.id.text_pin);
		text_share_center = view.findViewById(R.id.text_share_center);
		text_pin_center = view.findViewById(R.id.text_pin_center);
	}

	@Override
	public void setData(CardMetaAtom atom) {
		super.setData(atom);
		Article article = atom.getArticle();
		// A missing content or an empty image list both count as no images; for example, content
		// with zero image infos gives true.
		showTitleInCenter = article.getContent() == null || article.getContent().getImageInfos().isEmpty();
		text_pin.setVisibility(View.GONE);
		text_pin_center.setVisibility(View.GONE);
		// Runs after super.setData and copies whatever visibility text_share holds at that point,
		// so the centered badge shows exactly when the side badge would have.
		text_share_center.setVisibility(showTitleInCenter ? text_share.getVisibility() : View.GONE);
		if (showTitleInCenter) {
			// Hidden only after the copy above, since reversing the order would copy GONE into the
			// centered badge.
			text_share.setVisibility(View.GONE);
		}
	}
}
