/*
 * Subclasses supply query. The constructor wires a callback that either shows an error notice or
 * sets the activity's list adapter, which is built by adapter and can be overridden.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.ListActivity;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.dormevio.zhiyue.android.utils.Notice;

import java.util.List;

/**
 * 后台取一个列表，取到后显示在列表页上，出错时提示
 */
public abstract class ListLoader<T> extends GenericAsyncTask<List<T>> {

	public ListLoader(final ListActivity activity) {
		setCallback(new Callback<List<T>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<T> result, int count) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else {
					activity.setListAdapter(adapter(activity, result));
				}
			}
		});
	}

	/**
	 * 列表的显示：默认每行是一项的文字
	 */
	protected ListAdapter adapter(ListActivity activity, List<T> result) {
		// ArrayAdapter shows each item through its toString, one item per single-line row.
		return new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, result);
	}
}
