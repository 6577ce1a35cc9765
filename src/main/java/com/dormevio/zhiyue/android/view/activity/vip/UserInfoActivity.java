/*
 * Shows another user's profile. The title comes from the name extra and the user_info layout is
 * set first. A UserInfoLoader then fetches the user for the id extra with the REMOTE execution
 * type. Its callback either reports the exception or fills the avatar, name, level and description
 * views.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;

/**
 * 他人的个人页：头像、昵称、等级和简介
 */
public class UserInfoActivity extends Activity {
	public static final String USER_ID = "userId";
	public static final String NAME = "name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(NAME));
		// The layout has to be set before the loader runs so that the findViewById calls in the
		// callback find these views.
		setContentView(R.layout.user_info);
		new UserInfoLoader(((ZhiyueApplication) getApplication()).getZhiyueModel(),
				getIntent().getStringExtra(USER_ID), ContentProviderTemplateMethod.ExcuteType.REMOTE)
				.setCallback(new UserInfoLoader.Callback() {
					@Override
					public void onBeginLoad() {
					}

					@Override
					public void handle(Exception ex, User result) {
						// Returning right after the notice keeps the view code below from touching
						// a result that failed to load.
						if (ex != null) {
							Notice.noticeException(UserInfoActivity.this, ex);
							return;
						}
						ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(result.getAvatar(),
								(ImageView) findViewById(R.id.user_avatar));
						((TextView) findViewById(R.id.text_user_name)).setText(result.getName());
						((TextView) findViewById(R.id.text_user_level)).setText(getString(R.string.vip_level,
								result.getLevel()));
						((TextView) findViewById(R.id.text_user_desc)).setText(result.getDesc());
					}
				}).execute();
	}
}
