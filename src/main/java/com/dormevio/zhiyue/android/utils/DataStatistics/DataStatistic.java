/*
 * Tracks where the user is for statistics: the current square, clip and article, each as a type
 * and id pair, plus the square arguments. Every value starts as, and resets to, an empty string.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

/**
 * 统计的当前位置：从哪里进入的栏目(cl)、广场(sq)和文章
 */
public class DataStatistic {
	/**
	 * 进入广场时带的参数
	 */
	public String SQ_ARGS = "";
	private String currentSq = "";
	private String currentClType = "";
	private String currentCl = "";
	private String currentSqType = "";
	private String currentArticle = "";

	/**
	 * 退出应用时清空
	 */
	public void clear() {
		SQ_ARGS = "";
		currentSq = "";
		currentSqType = "";
		currentClType = "";
		currentCl = "";
		currentArticle = "";
	}

	public String getCurrentSq() {
		return currentSq;
	}

	/**
	 * Type and id are set together, so they always describe the same square.
	 */
	public void setCurrentSq(String type, String id) {
		currentSqType = type;
		currentSq = id;
	}

	public void setCurrentArticle(String type) {
		currentArticle = type;
	}

	public void setCurrentCl(String type, String id) {
		currentClType = type;
		currentCl = id;
	}
}
