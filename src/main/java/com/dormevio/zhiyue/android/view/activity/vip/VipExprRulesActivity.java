package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/**
 * 经验规则
 */
public class VipExprRulesActivity extends Activity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipExprRulesActivity.class));
	}
}
