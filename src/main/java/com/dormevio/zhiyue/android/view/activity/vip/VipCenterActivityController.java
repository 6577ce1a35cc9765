/*
 * Personal-center page logic. checkin admits only non-anonymous users. onCreate wires the avatar,
 * level and description to their editors and the logout button to a logout task. onResume draws
 * the model's current user; after the description or profile editor returns, the user is reloaded
 * from the model and redrawn. A successful logout tells the application the user changed and then
 * calls the optional logout callback.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 个人中心导航页：需要登录；头像、昵称、等级和简介，打开资料、经验和简介的编辑，可退出登录
 */
public class VipCenterActivityController extends ActivityController {

	public interface LogoutSuccessCallback {
		void onSuccess();
	}

	private LogoutSuccessCallback logoutSuccessCallback;
	/**
	 * Derived from the base passed in: base 0 gives 1 for the description editor and 2 for the
	 * profile editor. A host must pick a base so these two do not clash with its other request
	 * codes.
	 */
	private final int requestEditDesc;
	private final int requestEditUserInfo;

	public VipCenterActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
		requestEditDesc = requestCodeBase + 1;
		requestEditUserInfo = requestCodeBase + 2;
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
		findViewById(R.id.image_vip_avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is read at click time, so the editor gets whatever the model holds
				// then.
				VipEditUserInfoActivity.start(activity, application.getZhiyueModel().getUser(), requestEditUserInfo);
			}
		});
		findViewById(R.id.text_vip_level).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipExprInfoActivity.start(activity);
			}
		});
		findViewById(R.id.text_vip_desc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the text currently shown as the starting text, which is the vip_desc_none
				// placeholder when the description is blank.
				VipDescEditActivity.startForResult(activity, ((TextView) v).getText().toString(), requestEditDesc);
			}
		});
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
						// Reached only on success, because an exception returns earlier with the
						// user state unchanged.
						application.onUserChanged();
						// The logout callback is optional, unlike the other calls, because it is
						// checked for null here.
						if (logoutSuccessCallback != null) {
							logoutSuccessCallback.onSuccess();
						}
					}
				}).execute();
			}
		});
		// The base onCreate is called last, so isCreated turns true only after every listener is
		// attached.
		return super.onCreate(savedInstanceState, args);
	}

	@Override
	public void onResume(Object args, boolean skipCreate) {
		// Each resume redraws from the user the model already holds, with no network call.
		show(((ZhiyueApplication) getApplication()).getZhiyueModel().getUser());
	}

	/**
	 * 改过资料或简介后重新取用户资料
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other codes are ignored so a host can forward all of them; resultCode is not
		// checked, so a canceled edit also triggers a reload.
		if (requestCode != requestEditDesc && requestCode != requestEditUserInfo) {
			return;
		}
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<User>() {
			@Override
			protected void query(Result result) throws Exception {
				// The user is fetched again from the model so edits made on the other page show up
				// here.
				result.result = zhiyueModel.loadUser();
			}
		}.setCallback(new GenericAsyncTask.Callback<User>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, User user, int count) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else {
					// The freshly loaded user replaces what is on screen; on error the old view
					// stays as it is.
					show(user);
				}
			}
		}).execute();
	}

	private void show(User user) {
		// Expects a non-null user, since its fields are read directly.
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(),
				(ImageView) findViewById(R.id.image_vip_avatar));
		((TextView) findViewById(R.id.text_vip_name)).setText(user.getName());
		((TextView) findViewById(R.id.text_vip_level)).setText("Lv." + user.getLevel());
		((TextView) findViewById(R.id.text_vip_desc)).setText(StringUtils.isNotBlank(user.getDesc()) ? user.getDesc()
				: getString(R.string.vip_desc_none));
	}
}
