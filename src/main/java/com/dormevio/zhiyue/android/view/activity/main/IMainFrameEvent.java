/*
 * Callbacks a clip page hands to its list views for opening an article, refreshing and paging,
 * plus a helper that builds the view-record stamp for a tapped row.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

/**
 * 文章列表的事件：打开文章、刷新、加载更多
 */
public abstract class IMainFrameEvent {
	public abstract void gotoArticle(CardMetaAtom atom);

	public abstract void refresh(boolean force);

	public abstract void loadMore();

	/**
	 * 列表中第position项(从1起)的浏览记录；置顶之后的位置不计置顶
	 */
	public static ViewArticleCommiter.ViewArticleStamp buildItemStamp(String articleId, MainMeta meta, boolean pin,
			int pinCount, int position, String cat) {
		// Pinned rows keep their raw position. Other rows subtract the pin count, floored at 0:
		// with 2 pins, row 5 is recorded as 3 and row 1 as 0.
		if (pin) {
			return ViewArticleCommiter.buildPinArticleStamp(meta.getClipId(), articleId, position, cat);
		}
		return ViewArticleCommiter.buildClipArticleStamp(meta.getClipId(), articleId, Math.max(0, position - pinCount), cat);
	}
}
