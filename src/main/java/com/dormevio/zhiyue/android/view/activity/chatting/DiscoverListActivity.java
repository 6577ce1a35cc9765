/*
 * Lists either discovers or users, depending on the DISCOVER extra. Without the extra, the screen
 * loads the current user's discovers, and tapping one starts this same activity with that discover
 * attached. With the extra, it loads the users that discover found, and tapping a user opens a
 * private chat with them.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.im.RongCloudWrapper;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

/**
 * 发现：用户的全部发现，点一个打开它；带DISCOVER时是那个发现找到的用户，点一个和他私聊
 */
public class DiscoverListActivity extends ListActivity {
	/**
	 * Intent key shared with DiscoverActivityFactory; its value must be a serializable Discover.
	 */
	static final String DISCOVER = "discover";

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DiscoverListActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ChattingTasksWithDiscover.Discover discover = (ChattingTasksWithDiscover.Discover) getIntent()
				.getSerializableExtra(DISCOVER);
		setTitle(discover == null ? "发现" : discover.getName());
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// The two loaders differ in their query, and the user loader builds its rows through
		// UserListAdapter.
		if (discover == null) {
			new ListLoader<ChattingTasksWithDiscover.Discover>(this) {
				@Override
				protected void query(Result result) throws Exception {
					result.result = zhiyueModel.queryChattingTasks(zhiyueModel.getUserId()).getDiscovers();
				}
			}.execute();
		} else {
			new UserListAdapter.Loader(this) {
				@Override
				protected void query(Result result) throws Exception {
					result.result = zhiyueModel.queryDiscoverUsers(discover.getId());
				}
			}.execute();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row type decides the action. Users appear only in discover-users mode, so any other
		// item is cast to Discover, and an item of another type would throw ClassCastException.
		Object item = l.getItemAtPosition(position);
		if (item instanceof User) {
			RongCloudWrapper.startPrivateChatting(this, ((User) item).getId(), ((User) item).getName());
		} else {
			DiscoverActivityFactory.startForResult(this, (ChattingTasksWithDiscover.Discover) item, 0);
		}
	}
}
