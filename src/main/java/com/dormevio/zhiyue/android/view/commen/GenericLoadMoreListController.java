/*
 * Drives a pull-to-refresh list with a load-more footer over one shared list of items. The adapter
 * inflates each row with the layout the subclass picks, keeps the subclass's holder in the row
 * tag, and hands the item to the bind callback. A pull calls loadNew(true), and a footer click
 * calls loadMore with the current data. The caller feeds results back through setData and
 * resetFooter. The constructor ends by putting the list into its refreshing state.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、加载更多的通用列表：每项按getLayoutItemId选布局，genericHolderView取视图，
 * SimpleSetViewCallBack填数据；创建后即开始刷新
 */
public abstract class GenericLoadMoreListController<T> {

	public interface LoadCallBack {
		void loadNew(boolean isForce);

		void loadMore(List<Object> olds);
	}

	private final Activity activity;
	private final LoadMoreListView listView;
	private final SimpleSetViewCallBack<T> setViewCallBack;
	private final LoadCallBack loadCallBack;
	private final List<Object> data = new ArrayList<Object>();

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressWarnings("unchecked")
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = data.get(position);
			int layoutId = getLayoutItemId(item);
			View view = convertView;
			// A recycled row is reused only if the tag stored under the layout id as key equals
			// that id. Otherwise, for example when the row was inflated for another layout, a
			// fresh view is inflated.
			if (view == null || !Integer.valueOf(layoutId).equals(view.getTag(layoutId))) {
				view = activity.getLayoutInflater().inflate(layoutId, parent, false);
				view.setTag(genericHolderView(view, layoutId));
				// Storing the layout id under itself as key is what the reuse check above
				// compares; the holder goes in the plain tag.
				view.setTag(layoutId, layoutId);
			}
			// The unchecked cast assumes every object in data is a T.
			setViewCallBack.setData(view, (T) item, new GenericListController.ViewStamp(position));
			return view;
		}
	};

	public GenericLoadMoreListController(Activity activity, LoadMoreListView listView, View headerView,
			SimpleSetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		this.activity = activity;
		this.listView = listView;
		this.setViewCallBack = setViewCallBack;
		this.loadCallBack = loadCallBack;
		// The header is added before setAdapter, which older ListView versions require.
		if (headerView != null) {
			listView.getRefreshableView().addHeaderView(headerView);
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull always asks for a forced reload of new data.
				GenericLoadMoreListController.this.loadCallBack.loadNew(true);
			}
		});
		setRefreshing();
	}

	protected abstract int getLayoutItemId(Object item);

	public abstract GenericListController.BaseHolderView genericHolderView(View view, int layoutId);

	public void setData(List<Object> items) {
		// Replaces the whole list, and the adapter then redraws from the new contents.
		data.clear();
		data.addAll(items);
		adapter.notifyDataSetChanged();
	}

	public List<Object> getData() {
		// Returns the live backing list, not a copy, and the same list is what loadMore receives.
		return data;
	}

	public int getDataCount() {
		return data.size();
	}

	/**
	 * 结束刷新
	 */
	public void destoryLoading() {
		// Only ends the pull-to-refresh; the footer state is set separately through resetFooter.
		listView.onRefreshComplete();
	}

	/**
	 * @param hasMore 还有更多时底部可加载更多
	 */
	public void resetFooter(boolean hasMore) {
		if (hasMore) {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					// While a pull-to-refresh is running, a footer click starts nothing and the
					// footer stays in its load-more state.
					if (listView.isRefreshing()) {
						return false;
					}
					loadCallBack.loadMore(data);
					// Returning true makes the list view switch the footer to its loading state.
					return true;
				}
			});
		} else {
			listView.setNoMoreData();
		}
	}

	public boolean isDataLoading() {
		// True while the footer is in the loading state, whether a footer click or setLoadingData
		// put it there.
		return listView.isLoadingMore();
	}

	public boolean isRefreshing() {
		return listView.isRefreshing();
	}

	public void setRefreshing() {
		listView.setRefreshing();
	}
}
