/*
 * Shows one clip's cards, either as a forum list or as a second-hand market view. reload picks the
 * view for the clip's show type, shows any stored cards at once and then fetches the first page.
 * load fetches a page in the background, and show renders cardLink into whichever view is active.
 * metaData is the current clip: each callback compares its clip id against it and drops results
 * for a clip no longer shown. The refreshing flag, set through frameStatus, stops load-more from
 * starting while a first-page load runs.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandViewController;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 文章导航页：显示一个栏目的卡片，论坛列表或跳蚤市场
 */
public class MainActivityController extends ActivityController {
	/**
	 * Offset added to requestCodeBase for the login-before-contribute result. With a base of 100
	 * the code is 102, and onActivityResult handles only that code.
	 */
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 2;
	/**
	 * Base for this page's request codes; getMenuAction hands out base+1 through base+8.
	 */
	private final int requestCodeBase;
	private final MainFrameContext frameContext;
	private MainMeta metaData;
	private boolean needFooter = true;
	private boolean needHeader = true;
	private boolean needAppHeader = false;
	/**
	 * Cards shown so far. A first-page load replaces them, and load-more appends to them.
	 */
	private CardLink cardLink;
	private LoadMoreListView forumList;
	private ForumListViewAdapter forumAdapter;
	private SecondHandViewController secondHandController;
	/**
	 * Whether second-hand data has reached its controller since the last reload; show uses it to
	 * choose between setData and a data change notice.
	 */
	private boolean secondHandShown = false;
	/**
	 * True while a first-page load runs; the load-more listener reads it.
	 */
	private boolean refreshing = false;
	private MenuAction menuAction;

	private final IMainFrameEvent frameEvent = new IMainFrameEvent() {
		@Override
		public void gotoArticle(CardMetaAtom atom) {
			// The article opens with the current clip id. If the factory reports unusable article
			// data, an error notice is shown instead.
			if (!ArticleActivityFactory.start(activity, frameContext.getApplication().getAppParams().appChName(), atom,
					true, true, false, true, true, metaData.getClipId(), 0)) {
				notice(getString(R.string.error_article_data));
			}
		}

		@Override
		public void refresh(boolean force) {
			// Pull-to-refresh reaches here and always reloads the first page.
			load(false);
		}

		@Override
		public void loadMore() {
			load(true);
		}
	};

	private final IMainFrameStatus frameStatus = new IMainFrameStatus() {
		@Override
		public void setRefreshing(boolean isRefreshing) {
			refreshing = isRefreshing;
		}

		@Override
		public boolean headRefreshing() {
			return refreshing;
		}
	};

	public MainActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
		this.requestCodeBase = requestCodeBase;
		frameContext = new MainFrameContext(activity);
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return metaData;
	}

	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	public void setNeedHeader(boolean needHeader) {
		this.needHeader = needHeader;
	}

	public void setNeedAppHeader(boolean needAppHeader) {
		this.needAppHeader = needAppHeader;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object args) {
		if (args instanceof MainMeta) {
			metaData = (MainMeta) args;
		}
		return super.onCreate(savedInstanceState, args);
	}

	public MenuAction getMenuAction() {
		// Created once on first use and then reused, so every caller shares the same request
		// codes.
		if (menuAction == null) {
			menuAction = new MenuAction(activity, new Reloader(activity), requestCodeBase + 1,
					requestCodeBase + REQUEST_LOGIN_FOR_TOUGAO, requestCodeBase + 3, requestCodeBase + 4,
					requestCodeBase + 5, requestCodeBase + 6, requestCodeBase + 7, requestCodeBase + 8);
		}
		return menuAction;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login-for-contribution result is handled; it goes to TougaoActivity together
		// with the shared menu action.
		if (requestCode == requestCodeBase + REQUEST_LOGIN_FOR_TOUGAO) {
			TougaoActivity.onBindSnsActivityResult(activity, resultCode, getMenuAction());
		}
	}

	/**
	 * 离开文章页时收起其中的菜单
	 */
	public void clearMenu() {
		// Delegates to onPause, which pauses the headline carousel of each view that exists.
		onPause();
	}

	/**
	 * 换成另一个栏目：先显示已存的卡片，再从接口加载
	 */
	public void reload(MainMeta meta) {
		metaData = meta;
		// Old views are dropped and secondHandShown is reset, so the next show treats the new clip
		// as a first display.
		root.removeAllViews();
		secondHandShown = false;
		if (meta.getShowType() == CardLink.ShowType.SECOND_HAND) {
			// Second-hand clips get their own view controller, which builds inside root. A
			// non-null secondHandController is what marks second-hand mode in load, loadPortal and
			// show.
			secondHandController = new SecondHandViewController(frameContext, meta, frameEvent, frameStatus, root);
		} else {
			secondHandController = null;
			// Inflated with attachToRoot false so it takes root's layout params, then added
			// explicitly.
			View view = frameContext.getInflater().inflate(R.layout.main_forum_list, root, false);
			root.addView(view);
			forumList = (LoadMoreListView) view.findViewById(R.id.main_list);
			forumAdapter = new ForumListViewAdapter(frameContext, frameEvent, new MainListHeadLine.Listerner() {
				@Override
				public void onPageClick(CardMetaAtom atom, int position) {
					frameEvent.gotoArticle(atom);
					// Headline pages record a 1-based position: the page at index 0 is stamped as
					// 1.
					StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(
							metaData.getClipId(), atom.getArticleId(), position + 1,
							ViewArticleCommiter.getCatByArticle(atom.getArticle())));
				}

				@Override
				public void onPageScrollStateChanged(int state, int currentItem) {
				}
			}, meta);
			forumList.setAdapter(forumAdapter);
			forumList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					frameEvent.refresh(false);
				}
			});
		}
		// Stored cards, if any, are shown at once; the network load below runs either way.
		cardLink = frameContext.getZhiyueModel().getClipManager().getStoredClip(meta.getClipId());
		if (cardLink != null) {
			show(false);
		}
		load(false);
	}

	private void load(final boolean more) {
		final String clipId = metaData.getClipId();
		// A null cursor asks for the first page. A load-more with no cards so far therefore also
		// fetches the first page.
		final String next = more && cardLink != null ? cardLink.getNext() : null;
		new GenericAsyncTask<CardLink>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = frameContext.getZhiyueModel().queryClipCards(clipId, next);
			}
		}.setCallback(new GenericAsyncTask.Callback<CardLink>() {
			@Override
			public void onBegin() {
				// Only first-page loads set refreshing, so a load-more never blocks itself.
				frameStatus.setRefreshing(!more);
			}

			@Override
			public void handle(Exception e, CardLink result, int action) {
				// If the user switched clips while the request ran, the result is discarded here.
				if (!StringUtils.equals(clipId, metaData.getClipId())) {
					return;
				}
				frameStatus.setRefreshing(false);
				// On error cardLink is kept as it was, and show still runs so the refresh
				// indicator is completed.
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (more && cardLink != null) {
					cardLink.append(result);
				} else {
					cardLink = result;
				}
				show(more);
				// The second-hand portal data is fetched only after a first page loads without
				// error.
				if (!more && e == null && secondHandController != null) {
					loadPortal(clipId);
				}
			}
		}).execute();
	}

	private void loadPortal(final String clipId) {
		new GenericAsyncTask<SecondHandPortalData>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = frameContext.getZhiyueModel().querySecondHandPortal(clipId);
			}
		}.setCallback(new GenericAsyncTask.Callback<SecondHandPortalData>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, SecondHandPortalData result, int action) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (secondHandController != null && StringUtils.equals(clipId, metaData.getClipId())) {
					secondHandController.setPortalData(result);
				}
			}
		}).execute();
	}

	private void show(boolean more) {
		if (secondHandController != null) {
			// With nothing loaded, the second-hand view only stops its refresh indicator.
			if (cardLink == null) {
				secondHandController.onRefreshComplete();
				return;
			}
			// For a load-more a plain change notice is sent. An already shown view gets the
			// refreshed cardLink, and a first display calls setData and sets the flag.
			if (more) {
				secondHandController.notifyDataSetChanged();
			} else if (secondHandShown) {
				secondHandController.notifyDataSetChanged(cardLink, metaData.getShowType(), true);
			} else {
				secondHandController.setData(cardLink, metaData.getShowType());
				secondHandShown = true;
			}
			secondHandController.onRefreshComplete();
			secondHandController.updateLastUpdateTime(metaData.getClipId());
			return;
		}
		// The refresh indicator stops before the code decides between empty, no more data, or more
		// to load.
		forumList.onRefreshComplete();
		if (cardLink == null) {
			forumList.setNoData();
			return;
		}
		forumAdapter.setData(cardLink);
		forumAdapter.notifyDataSetChanged();
		if (cardLink.noMore()) {
			forumList.setNoMoreData();
		} else {
			// The listener returns false without loading while a first-page load is running, so a
			// page request does not start during a refresh.
			forumList.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					if (refreshing) {
						return false;
					}
					load(true);
					return true;
				}
			});
		}
	}

	@Override
	public void onPause() {
		// Either view may be absent, depending on which modes have been built, hence the null
		// checks.
		if (forumAdapter != null) {
			forumAdapter.pauseHeadLine();
		}
		if (secondHandController != null) {
			secondHandController.pauseHeadLine();
		}
	}

	@Override
	public void onResume(Object args, boolean skipCreate) {
		if (forumAdapter != null) {
			forumAdapter.resumeHeadLine();
		}
		if (secondHandController != null) {
			secondHandController.resumeHeadLine();
		}
	}
}
