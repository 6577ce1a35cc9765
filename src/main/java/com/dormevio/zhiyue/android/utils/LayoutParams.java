/*
 * Holds a shared layout-params constant that fills the parent in both directions.
 */
package com.dormevio.zhiyue.android.utils;

import android.view.ViewGroup;

/**
 * 常用的布局参数
 */
public class LayoutParams {
	/**
	 * A single instance is shared by every view that uses it.
	 */
	public static final ViewGroup.LayoutParams MATCH_PARENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
