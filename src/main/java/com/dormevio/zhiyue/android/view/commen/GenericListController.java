/*
 * Holds the shared list-item types: an empty base class for view holders and a stamp that carries
 * an item's zero-based position in the data.
 */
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

	/**
	 * 列表项在数据中的位置(从0起)
	 */
	public static class ViewStamp {
		private final int position;

		public ViewStamp(int position) {
			this.position = position;
		}

		public int getPosition() {
			return position;
		}
	}
}
