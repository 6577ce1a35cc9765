package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;

/**
 * 登录
 */
public class VipLoginActivity extends Activity {
	static final String ENTRY_TYPE = "entryType";
	static final String ENTRY_TEXT = "entryText";

	/**
	 * @param entryType 从哪里进入登录，记入注册流程的统计
	 */
	public static void startForResult(Activity activity, int requestCode,
			TraceActionCommiterBuilder.RegEntryType entryType, String entryText) {
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class)
				.putExtra(ENTRY_TYPE, entryType.name()).putExtra(ENTRY_TEXT, entryText), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
	}
}
