/*
 * Shows users as rows of avatar and name. The nested Loader fixes ListLoader's adapter step to
 * this class, so a screen supplies only the query that fills the user list.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.ayncio.ListLoader;

import java.util.List;

/**
 * 用户列表：每行头像和名字
 */
public class UserListAdapter extends ArrayAdapter<User> {

	/**
	 * 后台取一个用户列表，显示在列表页上
	 */
	public abstract static class Loader extends ListLoader<User> {
		public Loader(ListActivity activity) {
			super(activity);
		}

		/**
		 * Override of ListLoader's adapter step: the fetched users are wrapped in this adapter for
		 * the list activity.
		 */
		@Override
		protected ListAdapter adapter(ListActivity activity, List<User> users) {
			return new UserListAdapter(activity, users);
		}
	}

	public UserListAdapter(Context context, List<User> users) {
		super(context, R.layout.user_list_item, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list offers one. A new row is inflated against parent
		// to get its layout params, but it is not attached, because the ListView adds it itself.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(
				R.layout.user_list_item, parent, false);
		User user = getItem(position);
		((TextView) view.findViewById(R.id.text_user_name)).setText(user.getName());
		// The avatar goes through the shared image loader at the 25-by-25 portrait size into the
		// row's image view.
		ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(user.getAvatar(),
				(ImageView) view.findViewById(R.id.image_user_avatar));
		return view;
	}
}
