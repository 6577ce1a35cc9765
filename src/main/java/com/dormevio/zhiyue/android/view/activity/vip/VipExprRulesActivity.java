/*
 * Shows score rules as a plain text list. onCreate fetches the rules through the application's
 * model on a background ListLoader, and rows turns each experience rule into one formatted line.
 * ListLoader then either installs the lines with its default adapter or shows the error as a
 * notice. Subclasses override rows to list another part of the same rules.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ScoreRulesManager;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 经验规则：各行为得的经验，取自积分规则
 */
public class VipExprRulesActivity extends ListActivity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipExprRulesActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.vip_expr_rules);
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new ListLoader<String>(this) {
			@Override
			protected void query(Result result) throws Exception {
				// This runs in the background; the rows built here become the list, and any
				// exception thrown becomes a notice instead.
				result.result = rows(zhiyueModel.queryScoreRules());
			}
		}.execute();
	}

	/**
	 * 列表的各行
	 */
	protected List<String> rows(ScoreRulesManager rules) {
		List<String> rows = new ArrayList<String>();
		for (ScoreRulesManager.ExprRule rule : rules.getRules()) {
			rows.add(getString(R.string.vip_expr_rule, rule.getName(), rule.getExpr()));
		}
		return rows;
	}
}
