/*
 * Extends the article detail screen and adds only a nested list adapter for winner entries.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版文章详情，带抢楼中奖名单
 */
public class ArticleForumNewActivity extends ArticleForumActivity {

	/**
	 * 抢楼中奖名单
	 */
	public static class ArticleGrabAdapter extends BaseAdapter {
		private List<GrabWinnerMeta> list = new ArrayList<GrabWinnerMeta>();

		public void setList(List<GrabWinnerMeta> list) {
			// Null becomes an empty list, so getCount never throws; a non-null list is kept as
			// given, not copied.
			this.list = list == null ? new ArrayList<GrabWinnerMeta>() : list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(parent.getContext());
			// Each row is a new TextView that shows only its 1-based position, so position 0 shows
			// 1.
			view.setText(String.valueOf(position + 1));
			return view;
		}
	}
}
