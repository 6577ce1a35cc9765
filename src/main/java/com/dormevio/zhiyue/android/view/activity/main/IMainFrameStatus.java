/*
 * Lets list views set and read a page's refresh flag.
 */
package com.dormevio.zhiyue.android.view.activity.main;

/**
 * 文章导航页的刷新状态
 */
public interface IMainFrameStatus {
	void setRefreshing(boolean refreshing);

	/**
	 * @return 是否正在下拉刷新
	 */
	boolean headRefreshing();
}
