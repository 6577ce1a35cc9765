package com.dormevio.zhiyue.android.utils.DataStatistics;

/**
 * 统计的当前位置：从哪里进入的栏目(cl)和广场(sq)
 */
public class DataStatistic {
	/**
	 * 进入广场时带的参数
	 */
	public String SQ_ARGS = "";
	private String currentSq = "";
	private String currentClType = "";
	private String currentCl = "";

	public String getCurrentSq() {
		return currentSq;
	}

	public void setCurrentCl(String type, String id) {
		currentClType = type;
		currentCl = id;
	}
}
