/*
 * Carries a user's experience figures from the API, where gap is the experience still needed to
 * reach the next level.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * 用户经验：等级，当前经验，距下一级的差值，今日获得的经验
 */
public class VoScore {
	private int level;
	private int expr;
	private int gap;
	private int exprToday;

	public int getLevel() {
		return level;
	}

	public int getExpr() {
		return expr;
	}

	public int getGap() {
		return gap;
	}

	public int getExprToday() {
		return exprToday;
	}
}
