package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/**
 * 等级特权
 */
public class VipGradeEffectActivity extends Activity {
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipGradeEffectActivity.class));
	}
}
