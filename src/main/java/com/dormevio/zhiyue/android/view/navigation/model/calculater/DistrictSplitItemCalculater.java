/*
 * Works out the size of one district grid cell from the screen width.
 */
package com.dormevio.zhiyue.android.view.navigation.model.calculater;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;

/**
 * 分类格子的大小：一行4格，高为宽加一行文字
 */
public class DistrictSplitItemCalculater {
	public static ItemSize calculate(Context context) {
		// Uses integer division: a screen 1080 pixels wide gives 270-pixel cells, and the height
		// adds the text-row dimension.
		int width = context.getResources().getDisplayMetrics().widthPixels / 4;
		return new ItemSize(width, width + context.getResources().getDimensionPixelSize(R.dimen.nav_split_district_text_height));
	}
}
