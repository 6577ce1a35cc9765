package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

/**
 * 个人中心导航页：需要登录，可退出登录
 */
public class VipCenterActivityController extends ActivityController {

	public interface LogoutSuccessCallback {
		void onSuccess();
	}

	private LogoutSuccessCallback logoutSuccessCallback;

	public VipCenterActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
	}

	public void setLogoutSuccessCallback(LogoutSuccessCallback logoutSuccessCallback) {
		this.logoutSuccessCallback = logoutSuccessCallback;
	}

	@Override
	public boolean checkin() {
		return !userAnonymous();
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActionTask() {
					@Override
					protected ActionMessage query() throws Exception {
						return application.getZhiyueModel().logout();
					}
				}.setCallback(new ActionTask.ActionCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ActionMessage result) {
						if (e != null) {
							Notice.noticeException(activity, e);
							return;
						}
						application.onUserChanged();
						if (logoutSuccessCallback != null) {
							logoutSuccessCallback.onSuccess();
						}
					}
				}).execute();
			}
		});
		return super.onCreate(savedInstanceState, args);
	}

	@Override
	public void onResume(Object args, boolean skipCreate) {
		((TextView) findViewById(R.id.text_vip_name))
				.setText(((ZhiyueApplication) getApplication()).getZhiyueModel().getUser().getName());
	}
}
