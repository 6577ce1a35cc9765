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
	private ArticleStatBvo stat = new ArticleStatBvo();
	private int shareExtScore;
	private Ad ad;
	private int closed;
	private SecondHand secondHand;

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

	public boolean isTradeClosed() {
		return closed == 1;
	}

	public void setClosed(int closed) {
		this.closed = closed;
	}

	public SecondHand getSecondHand() {
		return secondHand;
	}
}
