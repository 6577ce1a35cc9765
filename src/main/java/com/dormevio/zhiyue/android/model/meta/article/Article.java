package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章；二手商品的文章带有secondHand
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
	private String title;
	private String content;
	private List<String> images = new ArrayList<String>();
	private UserInfo creator;
	private int closed;
	private SecondHand secondHand;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImages() {
		return images;
	}

	public UserInfo getCreator() {
		return creator;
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
