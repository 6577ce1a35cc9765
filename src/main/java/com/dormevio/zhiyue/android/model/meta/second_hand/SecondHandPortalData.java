/*
 * Holds the flea-market portal data: item categories and recommended items. Both lists start
 * empty, so missing data reads as empty.
 */
package com.dormevio.zhiyue.android.model.meta.second_hand;

import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳蚤市场首页：商品分类和推荐商品
 */
public class SecondHandPortalData {
	/**
	 * 商品分类
	 */
	public static class SecondHandTypeListEntity {
		private String id;
		private String name;
		private String icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}

	private List<SecondHandTypeListEntity> secondHandTypeList = new ArrayList<SecondHandTypeListEntity>();
	private List<VoArticleDetail> articles = new ArrayList<VoArticleDetail>();

	public List<SecondHandTypeListEntity> getSecondHandTypeList() {
		return secondHandTypeList;
	}

	public List<VoArticleDetail> getArticles() {
		return articles;
	}
}
