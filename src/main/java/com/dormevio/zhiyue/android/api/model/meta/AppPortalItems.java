/*
 * One page of home feed items plus a next cursor, where "-1" means no more pages.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页信息流；next为"-1"表示没有更多
 */
public class AppPortalItems {
	private List<CardMetaAtom> items = new ArrayList<CardMetaAtom>();
	private String next;

	public List<CardMetaAtom> getAppPortalItems() {
		return items;
	}

	public String getNext() {
		return next;
	}

	/**
	 * 接上下一页
	 */
	public void append(AppPortalItems more) {
		// Adds the new page's items and takes its cursor, so next always reflects the last page
		// appended.
		items.addAll(more.items);
		next = more.next;
	}
}
