package com.dormevio.zhiyue.android.model.manager;

/**
 * 积分规则：每日可获得的经验上限
 */
public class ScoreRulesManager {
	private int exprDayMax;

	public int getExprDayMax() {
		return exprDayMax;
	}
}
