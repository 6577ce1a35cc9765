/*
 * Shows a group's members. The title and group id come from the extras set by
 * GroupPeopleInfoActivityFactory, a UserListAdapter.Loader fetches the members by group id, and
 * tapping a row opens that user's profile page.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

/**
 * 群成员列表：头像和名字，点一个打开他的个人页
 */
public class GroupPeopleInfoActivity extends ListActivity {
	/**
	 * Extra keys, package-private so that only code in this package, such as the factory, fills
	 * them.
	 */
	static final String GROUP_ID = "groupId";
	static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		final String groupId = getIntent().getStringExtra(GROUP_ID);
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new UserListAdapter.Loader(this) {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.queryGroupMembers(groupId);
			}
		}.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows come from UserListAdapter, an ArrayAdapter of User, so every item is a User.
		User user = (User) l.getItemAtPosition(position);
		UserInfoActivityFactory.start(this, user.getId(), user.getAvatar(), user.getName(), false);
	}
}
