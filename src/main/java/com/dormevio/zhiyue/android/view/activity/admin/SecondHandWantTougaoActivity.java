/*
 * Second-hand want screen that reuses the sale screen's draft parsing and has its own title and
 * publish kind.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import com.dormevio.zhiyue.android.R;

/**
 * 发布二手求购，草稿同二手出售
 */
public class SecondHandWantTougaoActivity extends SecondHandSaleTougaoActivity {
	@Override
	protected int getTitleRes() {
		return R.string.title_second_hand_want;
	}

	@Override
	protected String getKind() {
		return "second_hand_want";
	}
}
