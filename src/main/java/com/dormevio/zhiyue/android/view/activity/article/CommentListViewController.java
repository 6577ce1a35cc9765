/*
 * Runs a pull-to-refresh comment list for one article. The constructor creates the loader and
 * adapter and starts loading the first page at once. A pull refresh reloads from the start with
 * the current filter. resetFooter installs a load-more listener keyed by the last comment's id.
 * Each LoaderCallback either replaces or appends the adapter data and then rebuilds the footer.
 * While a load-more runs, the refresh listener is detached, and the callback attaches it again, so
 * the two kinds of load never overlap.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CommentListViewController {
	final ArticleCommentLoader loader;

	final RefreshListener refreshListener = new RefreshListener();
	class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull during load-more does not start a reload; it just ends the pull animation.
			if (!commentListView.isLoadingMore()) {
				// A null cursor asks for the first page, and the callback replaces the list.
				loader.load(null, filter, null, 0, 1, new LoaderCallback(false));
			} else
				commentListView.onRefreshComplete();
		}
	}

	class LoaderCallback implements ArticleCommentLoader.Callback {
		final boolean loadMore;

		public LoaderCallback(boolean loadMore) {
			this.loadMore = loadMore;
		}
		@Override
		public void handle(List<ArticleComment> comments,
				String nextPageParam, boolean hasNext, List<GrabWinnerMeta> losters, int price,
				Exception ex) {
			// Clears both spinners and restores the refresh listener on every outcome, undoing the
			// detach done in onLoadMore.
			refreshView.setNotRefreshing();
			commentListView.onRefreshComplete();
			commentListView.setOnRefreshListener(refreshListener);
			// On failure the shown comments and the footer are left unchanged.
			if (ex != null || comments == null) {
				Notice.notice(context, R.string.action_fail);
				return;
			}
			
			if (loadMore)
				commentListAdapter.appendData(comments);
			else 
				commentListAdapter.setData(comments);
			
			// Only an empty page ends paging; for example, appending 20 comments keeps load-more
			// on, keyed by the 20th comment's id.
			resetFooter(commentListAdapter.getComments(), comments.size() == 0);
		}
		
		@Override
		public void beginLoad(){
			refreshView.setRefreshing();
		}
	}
	
	public interface Callback {
		void onCommentDeleted();
	}
	Callback callback;

	/**
	 * Starts at 0; switch2filter changes it, and every later load uses the current value.
	 */
	int filter;
	final ForumPostAdapter commentListAdapter;
	final LoadMoreListView commentListView;
	final AudioPlayMap players;
	final RefreshView refreshView;
	final Context context;

	public CommentListViewController(final Context context,
			LayoutInflater inflater,
			final LoadMoreListView commentListView,
			RefreshView refreshView, 
			String articleId,
			CommentItemClickDialog.OnReplyClickListener replyListener,
			Callback callback,
			CommentInputViewV2Controller commentInputViewV2Controller,
			ForumPostItemMoreDialog.OnReplyClickListener rListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCommentCallback,
			ForumPostAdapter.IForumEventHandle forumEventHandle) {
		ZhiyueApplication myApp = ((ZhiyueApplication) context
				.getApplicationContext());
		final ZhiyueModel zhiyueModel = myApp.getZhiyueModel();
		myApp.createScopedImageFetcher();
		this.context = context;
		this.commentListView = commentListView;
		this.refreshView = refreshView;
		this.loader = new ArticleCommentLoader(zhiyueModel, articleId);
		this.players = new AudioPlayMap();
		this.filter = 0;
		this.callback = callback;
		this.commentListAdapter = new ForumPostAdapter((Activity) context, null, forumEventHandle, null, players,
				new ArrayList<ArticleComment>(), rListener, deletedCommentCallback, true, null);

		this.commentListView.setAdapter(this.commentListAdapter);
		this.commentListView.setOnRefreshListener(refreshListener);
		this.commentListView.setNoDataText(context.getString(R.string.no_comment_message));
		
		loader.load(null, filter, null, 0, 1, new LoaderCallback(false));
		
		this.refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				CommentListViewController.this.refreshView.setRefreshing();
				commentListView.setRefreshing();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public void refresh() {
		refreshView.setRefreshing();
		commentListView.setRefreshing();
	}
	
	public void recycle() {
		players.recycle();
	}
	
	/**
	 * Choosing the filter already in use does nothing; a new one starts both refresh indicators.
	 */
	public void switch2filter(int filter) {
		if (this.filter != filter) {
			this.filter = filter;
			refreshView.setRefreshing();
			commentListView.setRefreshing();
		}
	}
	
	private void resetFooter(List<ArticleComment> comments, boolean noMore) {
		// An empty or null list shows the no-data text instead of a footer.
		if (comments == null)
			commentListView.setNoData();
		else if (comments.size() == 0)
			commentListView.setNoData();
		else {
			// The last loaded comment's id becomes the cursor for the next page. It is captured
			// now, so each footer reset fixes its cursor.
			final ArticleComment last = comments.get(comments.size()-1);
			final String next = last.getId();
			
			if (noMore)
				commentListView.setNoMoreData();
			else {
				commentListView.setMore(new LoadMoreListView.OnLoadMoreListener() {
					@Override
					public boolean onLoadMore() {
						// Returns false to decline loading more while a refresh is running.
						if (commentListView.isRefreshing())
							return false;
						// Detaching the refresh listener blocks a pull until LoaderCallback
						// attaches it again.
						commentListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) null);
						loader.load(next, filter, null, 0, 1, new LoaderCallback(true));
						return true;
					}
				});
			}
		}
	}
	
	/**
	 * Returns the adapter's list, which holds every page loaded since the last full refresh.
	 */
	public List<ArticleComment> getComments(){
		return commentListAdapter.getComments();
	}
	
}
