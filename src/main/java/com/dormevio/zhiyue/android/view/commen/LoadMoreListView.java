/*
 * Extends the pull-to-refresh base with a plain ListView and a footer row. The footer's text,
 * image and click behaviour follow a four-value state. setMore arms the footer with a listener,
 * and a click in the MORE state asks the listener and moves to LOADING only when the listener
 * agrees. The other setters switch the footer to no-more or no-data, using text the caller
 * supplies.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可下拉刷新的列表，底部一栏：加载更多 / 正在加载 / 没有更多 / 没有数据
 */
public class LoadMoreListView extends PullToRefreshBase<ListView> {

	public interface OnLoadMoreListener {
		/**
		 * @return 是否开始加载
		 */
		boolean onLoadMore();
	}

	public interface ScrollListener extends AbsListView.OnScrollListener {
	}

	/**
	 * 底部一栏
	 */
	public class Footer {
		public final LinearLayout footer;
		final TextView text;
		final ImageView noDataImage;

		Footer(Context context) {
			footer = new LinearLayout(context);
			footer.setOrientation(LinearLayout.VERTICAL);
			noDataImage = new ImageView(context);
			noDataImage.setImageResource(R.drawable.ico_no_data);
			noDataImage.setVisibility(View.GONE);
			text = new TextView(context);
			footer.addView(noDataImage);
			footer.addView(text);
		}
	}

	private enum State {
		MORE, LOADING, NO_MORE, NO_DATA
	}

	public final Footer footer;
	/**
	 * The state starts as NO_MORE, so footer clicks do nothing until setMore has been called.
	 */
	private State state = State.NO_MORE;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Both texts stay empty until their setters run, so setNoMoreData and setNoData show blank
	 * text before that.
	 */
	private String noMoreText = "";
	private String noDataText = "";

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new Footer(context);
		getRefreshableView().addFooterView(footer.footer);
		footer.footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three conditions must hold: the state is MORE, a listener is present, and
				// the listener returns true. A false return leaves the footer in MORE.
				if (state == State.MORE && onLoadMoreListener != null && onLoadMoreListener.onLoadMore()) {
					setLoadingMore();
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The inner ListView gets only the context; the attribute set goes to the pull-to-refresh
		// container.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	public void setOnScrollListener(ScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * Every state change goes through here, so the state, the footer text and the no-data image
	 * change together.
	 */
	private void show(State state, String text, boolean image) {
		this.state = state;
		footer.text.setText(text);
		footer.noDataImage.setVisibility(image ? View.VISIBLE : View.GONE);
	}

	public void setMore(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		// Only setMore makes the footer visible; no other setter here changes its visibility.
		footer.footer.setVisibility(View.VISIBLE);
		show(State.MORE, getContext().getString(R.string.load_more), false);
	}

	/**
	 * 首次加载数据中
	 */
	public void setLoadingData() {
		show(State.LOADING, getContext().getString(R.string.loading), false);
	}

	/**
	 * Shows the same thing as setLoadingData, and both leave isLoadingMore true until another
	 * state is shown.
	 */
	public void setLoadingMore() {
		show(State.LOADING, getContext().getString(R.string.loading), false);
	}

	public boolean isLoadingMore() {
		return state == State.LOADING;
	}

	public void setNoMoreText(String text) {
		noMoreText = text;
	}

	public void setNoMoreData() {
		show(State.NO_MORE, noMoreText, false);
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setNoData() {
		show(State.NO_DATA, noDataText, true);
	}

	public void setNoDataImageVisible(boolean visible) {
		// Changes only the image; the state and text stay as they were, and the next state change
		// sets the image again.
		footer.noDataImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
