/*
 * Models an article parsed from the API. It carries flags for sharing, commenting, liking, pinning
 * and trade state. VoArticleDetail extends it with images and price for second-hand items.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.Ad;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

/**
 * 文章；二手商品的文章带有secondHand，管理员发的文章没有creator
 */
public class Article {
	/**
	 * 二手商品：上次曝光的时间
	 */
	public static class SecondHand {
		private long esposureTime;

		public long getEsposureTime() {
			return esposureTime;
		}

		public void setEsposureTime(long esposureTime) {
			this.esposureTime = esposureTime;
		}
	}

	private String id;
	private String itemId;
	private String clipId;
	private String title;
	private ArticleContent content;
	private String imageId;
	private UserInfo creator;
	private long updateTime;
	/**
	 * Starts non-null, so stats can be read even when the data has none.
	 */
	private ArticleStatBvo stat = new ArticleStatBvo();
	private int shareExtScore;
	private Ad ad;
	private int closed;
	/**
	 * Null for articles that are not second-hand items.
	 */
	private SecondHand secondHand;
	private int pin;
	private int href;
	/**
	 * Sharing, commenting and liking default to 1, so they stay enabled when the data leaves them
	 * out.
	 */
	private int share = 1;
	private int cmtAble = 1;
	private int likeAble = 1;
	private int action;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getClipId() {
		return clipId;
	}

	public String getTitle() {
		return title;
	}

	public ArticleContent getContent() {
		return content;
	}

	/**
	 * @return 首图的图片id
	 */
	public String getImageId() {
		return imageId;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	/**
	 * @return 1表示分享得积分的文章
	 */
	public int getShareExtScore() {
		return shareExtScore;
	}

	public Ad getAd() {
		return ad;
	}

	/**
	 * Only the value 1 counts as closed. 0 or any other number means the trade is open.
	 */
	public boolean isTradeClosed() {
		return closed == 1;
	}

	public void setClosed(int closed) {
		this.closed = closed;
	}

	public SecondHand getSecondHand() {
		return secondHand;
	}

	/**
	 * @return 大于0为置顶
	 */
	public int getPin() {
		return pin;
	}

	/**
	 * @return 1为外链文章
	 */
	public int getHref() {
		return href;
	}

	public int getShare() {
		return share;
	}

	public int getCmtAble() {
		return cmtAble;
	}

	public int getLikeAble() {
		return likeAble;
	}

	public int getAction() {
		return action;
	}
}
