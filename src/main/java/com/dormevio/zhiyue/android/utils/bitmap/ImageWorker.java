/*
 * Clears the drawables from every ImageView in a view tree.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片回收
 */
public class ImageWorker {
	/**
	 * 释放view及其子view中ImageView的图片
	 */
	public static void recycleImageViewChilds(View view) {
		// Walks the tree depth-first. An ImageView loses its drawable, a ViewGroup is recursed
		// into, and any other view is left alone.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleImageViewChilds(group.getChildAt(i));
			}
		}
	}
}
