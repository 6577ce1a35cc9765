/*
 * Drives a paged comment list shown in a LoadMoreListView. The constructor builds the adapter and
 * the ArticleCommentLoader, fills the list from a preloaded CommentBvos page when that page has
 * items, and can also start a fresh load. A full load goes through reload, whose newCb replaces
 * the adapter data. Later pages go through startLoadMore, whose moreCb appends to the list. Both
 * callbacks end in setHasMore, which picks the footer text and then, through onLoadMoreFinish and
 * resetFooter, either marks the list as ended or installs a load-more listener. The filter fields
 * author, sort and entityType are set by reload and reused by every later page request.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity.ArticleGrabAdapter;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog.OnDeletedCommentCallback;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog.OnReplyClickListener;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader.Callback;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView.OnLoadMoreListener;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView.ScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class ForumPostController {
	final Activity activity;
	final LoadMoreListView listView;
	final ForumPostAdapter adapter;
	final ArticleCommentLoader loader;
	/**
	 * Stays null until a reload stores a value, and it is sent unchanged with every later loader
	 * call.
	 */
	String author;
	int sort;
	int entityType;
	/**
	 * Read only by onLoadMoreFinish to choose the footer mode; after construction, only setHasMore
	 * writes it.
	 */
	boolean hasMore;

	final AudioPlayMap players;

	CommentInputViewV2Controller commentInputViewController;

	View headerViewItem;
	CommentBvos cmts;

	public ForumPostController(Activity activity, LoadMoreListView listView,
			View headerViewItem,
			CommentInputViewV2Controller commentInputViewController,
			String articleId, UserInfo owner,
			OnReplyClickListener replyClickListener,
			OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort, int entityType,
			String noneCommentText, String noMoreCommentText, CommentBvos cmts,
			boolean fromAritlce,
			ForumPostAdapter.IForumEventHandle iForumEventHandle) {
		// Passes needLoadForumPost as true and specialUserId as null; the chain then fills in
		// hasRefresh as false and handleRefresh as null.
		this(activity, listView, headerViewItem, commentInputViewController,
				articleId, owner, replyClickListener, deletedCommentCallback,
				players, sort, entityType, noneCommentText, noMoreCommentText,
				cmts, true, fromAritlce, null, iForumEventHandle);
	}

	public ForumPostController(Activity activity, LoadMoreListView listView,
			View headerViewItem,
			CommentInputViewV2Controller commentInputViewController,
			String articleId, UserInfo owner,
			OnReplyClickListener replyClickListener,
			OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort, int entityType,
			String noneCommentText, String noMoreCommentText, CommentBvos cmts,
			boolean needLoadForumPost, boolean fromAritlce, String specialUserId,
			ForumPostAdapter.IForumEventHandle iForumEventHandle) {
		this(activity, listView, headerViewItem, commentInputViewController,
				articleId, owner, replyClickListener, deletedCommentCallback,
				players, sort, entityType, noneCommentText, noMoreCommentText,
				cmts, needLoadForumPost, fromAritlce, specialUserId, false, iForumEventHandle);
	}
	public ForumPostController(Activity activity, LoadMoreListView listView,
							   View headerViewItem,
							   CommentInputViewV2Controller commentInputViewController,
							   String articleId, UserInfo owner,
							   OnReplyClickListener replyClickListener,
							   OnDeletedCommentCallback deletedCommentCallback,
							   AudioPlayMap players, int sort, int entityType,
							   String noneCommentText, String noMoreCommentText, CommentBvos cmts,
							   boolean needLoadForumPost, boolean fromAritlce, String specialUserId, boolean hasRefresh,
							   ForumPostAdapter.IForumEventHandle iForumEventHandle) {
		this(activity, listView, headerViewItem, commentInputViewController,
				articleId, owner, replyClickListener, deletedCommentCallback,
				players, sort, entityType, noneCommentText, noMoreCommentText,
				cmts, needLoadForumPost, fromAritlce, specialUserId, hasRefresh,null, iForumEventHandle);
	}

	public ForumPostController(Activity activity, LoadMoreListView listView,
			View headerViewItem,
			CommentInputViewV2Controller commentInputViewController,
			String articleId, UserInfo owner,
			OnReplyClickListener replyClickListener,
			OnDeletedCommentCallback deletedCommentCallback,
			AudioPlayMap players, int sort, int entityType,
			String noneCommentText, String noMoreCommentText, CommentBvos cmts,
			boolean needLoadForumPost, boolean fromAritlce, String specialUserId, boolean hasRefresh, HandleRefresh handleRefresh,
			ForumPostAdapter.IForumEventHandle iForumEventHandle) {
		super();
		this.activity = activity;
		this.listView = listView;
		this.cmts = cmts;
		// The application context must be a ZhiyueApplication, because its model is the data
		// source the loader queries.
		ZhiyueApplication app = (ZhiyueApplication) activity
				.getApplicationContext();
		ZhiyueModel zhiyueModel = app.getZhiyueModel();
		this.headerViewItem = headerViewItem;
		this.commentInputViewController = commentInputViewController;
		this.players = players;

		loader = new ArticleCommentLoader(zhiyueModel, articleId);
		adapter = new ForumPostAdapter(activity, headerViewItem, iForumEventHandle,
				owner, players, new ArrayList<ArticleComment>(), replyClickListener,
				deletedCommentCallback, fromAritlce, specialUserId);
		listView.setAdapter(adapter);
		// With hasMore false, the call to onLoadMoreFinish("") below first puts the footer into
		// its no-more state with empty text, before the preloaded page decides the real state.
		hasMore = false;
		this.sort = sort;
		this.entityType = entityType;
		this.noneCommentText = noneCommentText;
		this.noMoreCommentText = noMoreCommentText;

		this.listView.setPullToRefreshEnabled(hasRefresh);

		if (hasRefresh) {

			this.listView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// A pull-to-refresh during a load-more only ends the refresh
							// indicator, so two loads never compete; otherwise the footer is
							// marked as ended and the refresh goes to handleRefresh if one was
							// given, else to reload with the stored filters.
							if (!listView.isLoadingMore()) {
								listView.setNoMoreData();
								if (null != handleRefresh) {
									handleRefresh.onRefresh();
								} else {
									reload();
								}
							} else {
								destoryLoading();
							}
						}
					});
		}


		// Installs a listener with no behaviour of its own, so no scroll handling is added on top
		// of the list view's own.
		this.listView.setOnScrollListener(new ScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
		onLoadMoreFinish("");
		// Only a non-empty preloaded page fills the adapter. A next value of "-1" marks the last
		// page, so setHasMore(false) follows; any other value turns on load-more.
		if (cmts != null && cmts.getItems() != null
				&& cmts.getItems().size() > 0) {

			ArticleComments articleComments = new ArticleComments();
			articleComments.setNext(cmts.getNext());
			articleComments.setTotal(cmts.getTotal());
			articleComments.setWinners(cmts.getWinners());
			articleComments.setLikes(cmts.getLikes());
			articleComments
					.setItems(cmts.getItems() == null ? null : ArticleBuilder
							.transform(cmts.getItems()));
			articleComments.setUsers(cmts.getUsers());
			adapter.setData(articleComments.getItems());

			listView.footer.footer.setVisibility(View.VISIBLE);

			setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));// ture表示下一页有数据
		} else {
			listView.footer.footer.setVisibility(View.GONE);
			setHasMore(false);
		}

		// Clears the author filter and requests the first page; when newCb fires, its result
		// replaces whatever the preloaded page put into the adapter.
		if (needLoadForumPost) {
			reload(null, sort, entityType, 0);
		}
	}

	public void reload() {
		reload(author, sort, entityType, 0);
	}

	public void reloadSele(int sele) {
		reload(author, sort, entityType, sele);
	}

	public void resetListViewSelection(int sele) {
		listView.setSelection(sele);
	}

	/**
	 * Stores the filters before loading so startLoadMore sends the same ones. The null cursor asks
	 * for the first page. setSelection runs at once, before the asynchronous result arrives.
	 */
	public void reload(String author, int sort, int entityType, int sele) {
		this.author = author;
		this.sort = sort;
		this.entityType = entityType;
		loader.load(null, 0, author, sort, entityType, newCb);
		listView.setSelection(sele);
	}

	public void setReplyButtonShow(boolean is) {
		adapter.setReplyButtonShow(is);
	}
	

	Callback newCb = new Callback() {
		@Override
		public void handle(List<ArticleComment> comments, String total,
				boolean hasMore, List<GrabWinnerMeta> winners, int likes,
				Exception error) {
			// Network and HTTP failures set hasMore to true, so the footer keeps a load-more
			// listener that can retry. Other errors only show a notice and leave the footer as it
			// was.
			if (error != null) {
				Notice.noticeException(activity, error);
				if (error instanceof NetworkUnusableException
						|| error instanceof HttpException) {
					setHasMore(true);
				}
			} else {
				// A null list shows the "no more" notice but keeps the current items, while an
				// empty list hides the footer and clears the adapter.
				if (comments == null) {
					Notice.notice(activity, R.string.no_more);
					setHasMore(false);

				} else if (comments.size() == 0) {
					listView.footer.footer.setVisibility(View.GONE);
					setHasMore(false);
					adapter.setData(comments);

				} else {
					adapter.setData(comments);
					if (articleGrabAdapter != null) {
						articleGrabAdapter.setList(winners);
					}
					setHasMore(hasMore);
				}

			}
			// Runs after every outcome, so the pull-to-refresh indicator never stays spinning.
			destoryLoading();
		}

		@Override
		public void beginLoad() {
			listView.setLoadingMore();
		}
	};

	/**
	 * Completes only a refresh that is still running; in any other state it does nothing.
	 */
	public void destoryLoading() {
		if (listView.isRefreshing())
			listView.onRefreshComplete();
	}

	Callback moreCb = new Callback() {
		@Override
		public void handle(List<ArticleComment> comments, String total,
				boolean hasMore, List<GrabWinnerMeta> winners, int likes,
				Exception error) {
			if (error != null) {
				Notice.noticeException(activity, error);
				if (error instanceof NetworkUnusableException
						|| error instanceof HttpException) {
					setHasMore(true);
				}
			} else {
				// A null or empty page ends paging and changes nothing in the adapter. The winners
				// list is replaced, not appended.
				if (comments == null || comments.size() == 0) {
					setHasMore(false);
				} else {
					adapter.appendData(comments);
					if (articleGrabAdapter != null) {
						articleGrabAdapter.setList(winners);
					}
					setHasMore(hasMore);
				}
			}
			destoryLoading();
		}

		@Override
		public void beginLoad() {
			listView.setLoadingMore();
		}
	};
	
	/**
	 * In the no-more branch, the two forum activities with an empty adapter also hide the no-data
	 * image. The other branch installs a listener that returns false, and fetches nothing, while a
	 * load-more or a refresh is running.
	 */
	private void resetFooter(boolean hasMore, String noMore) {
		if (!hasMore) {
			listView.setNoMoreText(noMore);
			listView.setNoMoreData();
			if (activity instanceof ArticleForumNewActivity
					|| activity instanceof ArticleForumActivity) {
				if (adapter == null || adapter.getComments() == null
						|| adapter.getComments().size() <= 0) {
					listView.setNoDataImageVisible(false);

				}
			}
		} else {
			listView.setMore(new OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					if (!listView.isLoadingMore() && !listView.isRefreshing()) {
						startLoadMore(loader);
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}
	/**
	 * Picks the footer text: noMoreCommentText when the adapter holds comments, and for an empty
	 * list noMoreCommentText in the two forum activities or noneCommentText elsewhere. When
	 * hasMore is true, the text stays empty and resetFooter ignores it.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		String str = "";
		if (!hasMore) {
			if (adapter != null && adapter.getComments() != null
					&& adapter.getComments().size() > 0) {
				str = noMoreCommentText;
			} else {
				if (activity instanceof ArticleForumNewActivity
						|| activity instanceof ArticleForumActivity) {
					str = noMoreCommentText;
				} else {
					str = noneCommentText;
				}

			}
		} 

		onLoadMoreFinish(str);
	}

	/**
	 * Does not reload the first page: it requests the page after the last shown comment and
	 * appends it through moreCb.
	 */
	public void refresh() {
		startLoadMore(loader);
	}

	String noneCommentText;
	String noMoreCommentText;

	/**
	 * Inserts directly into the adapter's own list at position 0 and then notifies it, so the
	 * adapter's comment list must not be null.
	 */
	public void addNewComment(ArticleComment comment) {
		adapter.getComments().add(0, comment);
		adapter.notifyDataSetChanged();
	}

	ArticleGrabAdapter articleGrabAdapter;

	public void setGrabWinnerAdapter(ArticleGrabAdapter articleGrabAdapter) {
		this.articleGrabAdapter = articleGrabAdapter;

	}

	/**
	 * Fills the adapter the same way the constructor does, but without winners or likes. With
	 * empty input, it hides the footer and clears the adapter's loading state, but keeps the
	 * existing items.
	 */
	public void resetComment(CommentBvos cmts) {
		if (cmts != null && cmts.getItems() != null
				&& cmts.getItems().size() > 0) {
			ArticleComments articleComments = new ArticleComments();
			articleComments.setNext(cmts.getNext());
			articleComments.setTotal(cmts.getTotal());
			articleComments
					.setItems(cmts.getItems() == null ? null : ArticleBuilder
							.transform(cmts.getItems()));
			articleComments.setUsers(cmts.getUsers());
			adapter.setData(articleComments.getItems());

			listView.footer.footer.setVisibility(View.VISIBLE);

			setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));// ture表示下一页有数据
		} else {
			listView.footer.footer.setVisibility(View.GONE);
			setHasMore(false);
			adapter.setLoading(false);
		}
	}

	public void setLoading(boolean isLoading) {
		adapter.setLoading(isLoading);
	}

	void onLoadMoreFinish(final String str) {
		resetFooter(hasMore , str);
	}

	/**
	 * The cursor is the id of the last comment shown; for example, a list ending in a comment with
	 * id "123" requests the comments after "123". An empty list sends a null cursor, so the first
	 * page is fetched and appended. The parameter hides the field; the callers in this class pass
	 * the field itself.
	 */
	public void startLoadMore(ArticleCommentLoader loader) {

		List<ArticleComment> cmts = adapter.getComments();
		String next = null;
		if (cmts != null && cmts.size() > 0) {
			next = cmts.get(cmts.size() - 1).getId();
		}

		loader.load(next, 0, author, sort, entityType, moreCb);

	}

	public void reSetData(CommentBvos tempCommentBvos) {
		if (tempCommentBvos != null && tempCommentBvos.getItems() != null
				&& tempCommentBvos.getItems().size() > 0) {
			ArticleComments articleComments = new ArticleComments();
			articleComments.setNext(tempCommentBvos.getNext());
			articleComments.setTotal(tempCommentBvos.getTotal());
			articleComments
					.setItems(tempCommentBvos.getItems() == null ? null
							: ArticleBuilder.transform(tempCommentBvos
									.getItems()));
			articleComments.setUsers(tempCommentBvos.getUsers());
			adapter.setData(articleComments.getItems());
			// As in the constructor, a next value of "-1" ends paging.
			setHasMore(!StringUtils.equals(tempCommentBvos.getNext(), "-1"));// ture表示下一页有数据
		}else{
			// With nothing to show, it reloads with the stored filters and selects position 2.
			reloadSele(2);
		}
	}


	/**
	 * Only stores the value; it takes effect on the next reload or page request, which reads this
	 * field.
	 */
	public void setSort(int sort) {
		this.sort = sort;

	}

	/**
	 * When supplied, it is called instead of reload on pull-to-refresh, so the caller decides how
	 * the list is reloaded.
	 */
	public interface HandleRefresh {
		void onRefresh();
	}

}
