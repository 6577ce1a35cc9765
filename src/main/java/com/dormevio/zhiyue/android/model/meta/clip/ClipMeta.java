/*
 * Describes a clip: its ids, name, column type, sub-type number, display style, web address and
 * template.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;

/**
 * 栏目：名称、类型、子类型和展示方式
 */
public class ClipMeta {
	/**
	 * 栏目的类型
	 */
	public enum ColumnType {
		article, community, square, street, group, contrib, feed, chatting, user, post, order, sp, serviceAround,
		more, search, qrscan, plugin, shareApp
	}

	/**
	 * 栏目的子类型
	 */
	public enum SubType {
		NORMAL, PRODUCT, NEW_PRODUCT, GROUP
	}

	/**
	 * 栏目的标签
	 */
	public static class Tag {
	}

	private String id;
	private String itemId;
	private String name;
	private ColumnType columnType;
	private int sub;
	/**
	 * Defaults to the forum style when the data gives none.
	 */
	private CardLink.ShowType showType = CardLink.ShowType.FORUM;
	private String url;
	private int template;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public ColumnType getColumnType() {
		return columnType;
	}

	public int getSub() {
		return sub;
	}

	public CardLink.ShowType getShowType() {
		return showType;
	}

	/**
	 * @return 插件、扫码等栏目的网页地址
	 */
	public String getUrl() {
		return url;
	}

	public int getTemplate() {
		return template;
	}

	/**
	 * 子类型编号：1商品 2新品 3群组，其他为普通
	 */
	public static SubType toSubType(int sub) {
		// Uses sub as an index into SubType, so 1 gives PRODUCT and 3 gives GROUP. 0, negative
		// numbers, and 4 or more give NORMAL.
		return sub > 0 && sub < SubType.values().length ? SubType.values()[sub] : SubType.NORMAL;
	}
}
