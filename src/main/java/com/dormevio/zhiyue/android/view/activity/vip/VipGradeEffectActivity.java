/*
 * Reuses the parent's background loading of score rules but lists grades instead of experience
 * rules, by overriding rows; setting the title after the parent's onCreate replaces the parent's
 * title.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.manager.ScoreRulesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级特权：各等级的特权，取自积分规则
 */
public class VipGradeEffectActivity extends VipExprRulesActivity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipGradeEffectActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.vip_grade_effect);
	}

	@Override
	protected List<String> rows(ScoreRulesManager rules) {
		List<String> rows = new ArrayList<String>();
		// The parent's loader calls this in the background; it makes one line per grade, formatted
		// from the grade's level and effect.
		for (ScoreRulesManager.Grade grade : rules.getGrades()) {
			rows.add(getString(R.string.vip_grade, grade.getLevel(), grade.getEffect()));
		}
		return rows;
	}
}
