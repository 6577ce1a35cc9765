/*
 * Fills one row view with one item and its position stamp.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

/**
 * 把一项数据填进列表项的视图
 */
public interface SimpleSetViewCallBack<T> {
	void setData(View item, T data, GenericListController.ViewStamp viewStamp);
}
