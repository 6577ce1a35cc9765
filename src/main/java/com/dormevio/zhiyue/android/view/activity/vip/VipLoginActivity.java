/*
 * Hosts the login screen and forwards each lifecycle event to a VipLoginActivityController, which
 * holds the login behaviour. startForResult puts the entry type, by enum name, and the entry text
 * into the intent. onCreate reads them back to record a registration-entry statistic, but only on
 * a fresh start. finish lets the controller act before the activity closes, and the header's back
 * button goes through finish as well.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;

/**
 * 登录：登录页(VipLoginActivityController)的页面，登录后以其结果码结束
 */
public class VipLoginActivity extends FragmentActivity {
	static final String ENTRY_TYPE = "entryType";
	static final String ENTRY_TEXT = "entryText";

	private VipLoginActivityController controller;

	/**
	 * @param entryType 从哪里进入登录，记入注册流程的统计
	 */
	public static void startForResult(Activity activity, int requestCode,
			TraceActionCommiterBuilder.RegEntryType entryType, String entryText) {
		// The entry type travels as its name so that valueOf in onCreate can rebuild the enum;
		// entryType must not be null, because name() is called on it.
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class)
				.putExtra(ENTRY_TYPE, entryType.name()).putExtra(ENTRY_TEXT, entryText), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		setContentView(R.layout.login);
		controller = new VipLoginActivityController(this);
		controller.onCreate(savedInstanceState, getIntent());
		// This runs only on a fresh creation, so recreating from saved state does not send the
		// entry stamp a second time.
		if (savedInstanceState == null) {
			StatisticalUtil.traceActionUpdata(TraceActionCommiterBuilder.buildRegEntryStamp(
					TraceActionCommiterBuilder.RegEntryType.valueOf(getIntent().getStringExtra(ENTRY_TYPE)),
					getIntent().getStringExtra(ENTRY_TEXT)));
		}
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(null, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		controller.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The controller is torn down before the superclass runs its own teardown.
		controller.onDestroy();
		super.onDestroy();
	}

	@Override
	public void finish() {
		controller.finish();
		super.finish();
	}
}
