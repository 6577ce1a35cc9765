/*
 * Holds a second-hand item as the API returns it: the inherited article fields, plus the item's
 * image ids, its trade type and its sale price.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.List;

/**
 * 接口返回的二手商品详情：文章及图片、交易类型和价格
 */
public class VoArticleDetail extends Article {
	private List<String> imageIds;
	private int tradeType;
	private double salePrice;

	public List<String> getImageIds() {
		return imageIds;
	}

	/**
	 * @return 1为求购
	 */
	public int getTradeType() {
		return tradeType;
	}

	/**
	 * @return 0为免费，小于0为面议
	 */
	public double getSalePrice() {
		return salePrice;
	}
}
