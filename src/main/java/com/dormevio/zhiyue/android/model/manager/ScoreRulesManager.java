/*
 * Holds the score rules: the daily experience cap, the experience each action earns, and the
 * privilege of each level.
 */
package com.dormevio.zhiyue.android.model.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分规则：每日可获得的经验上限，各行为得的经验，各等级的特权
 */
public class ScoreRulesManager {
	/**
	 * 一种行为得的经验
	 */
	public static class ExprRule {
		private String name;
		private int expr;

		public String getName() {
			return name;
		}

		public int getExpr() {
			return expr;
		}
	}

	/**
	 * 一个等级的特权
	 */
	public static class Grade {
		private int level;
		private String effect;

		public int getLevel() {
			return level;
		}

		public String getEffect() {
			return effect;
		}
	}

	/**
	 * Upper bound on the experience that can be earned in one day.
	 */
	private int exprDayMax;
	/**
	 * Both lists start empty rather than null.
	 */
	private List<ExprRule> rules = new ArrayList<ExprRule>();
	private List<Grade> grades = new ArrayList<Grade>();

	public int getExprDayMax() {
		return exprDayMax;
	}

	public List<ExprRule> getRules() {
		return rules;
	}

	public List<Grade> getGrades() {
		return grades;
	}
}
