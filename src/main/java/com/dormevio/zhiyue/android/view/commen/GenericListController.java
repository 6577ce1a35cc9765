package com.dormevio.zhiyue.android.view.commen;

/**
 * 通用列表
 */
public class GenericListController {
	/**
	 * 列表项的视图持有者
	 */
	public static class BaseHolderView {
	}
}
