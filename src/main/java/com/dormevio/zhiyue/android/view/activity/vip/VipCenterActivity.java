/*
 * Hosts VipCenterActivityController over the whole vip_center layout. onCreate sets the content
 * view, builds the controller with a null root and request-code base 0, and registers a logout
 * callback that finishes this activity. It then hands the meta extra to the controller. onResume
 * and onActivityResult are forwarded, so the profile is redrawn on each return and after edits.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;

/**
 * 个人中心：个人中心导航页(VipCenterActivityController)的页面，退出登录后结束
 */
public class VipCenterActivity extends Activity {
	/**
	 * 打开个人中心的参数
	 */
	public static class Meta implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
	}

	private VipCenterActivityController controller;

	public static void start(Activity activity, Meta meta, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipCenterActivity.class).putExtra("meta", meta),
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before controller.onCreate, which attaches listeners to views looked up in
		// this content view.
		setContentView(R.layout.vip_center);
		// A null root sends view lookups to the whole activity; base 0 gives the controller
		// request codes 1 and 2.
		controller = new VipCenterActivityController(this, null, 0);
		controller.setLogoutSuccessCallback(new VipCenterActivityController.LogoutSuccessCallback() {
			@Override
			public void onSuccess() {
				finish();
			}
		});
		controller.onCreate(savedInstanceState, getIntent().getSerializableExtra("meta"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller redraws from the model's current user on every resume.
		controller.onResume(null, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, and the controller ignores codes that are not its own.
		controller.onActivityResult(requestCode, resultCode, data);
	}
}
