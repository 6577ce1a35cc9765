/*
 * Builds and drives the header of a second-hand goods portal: a rotating headline ViewPager with
 * dot indicators, a paged grid of category icons, a horizontal row of recommended articles, and a
 * list of one-line pins. The constructor inflates the layout and starts a Handler task that
 * reschedules itself and moves the headline pager on each period, unless a touch or onPause holds
 * it. setData filters the headlines and compares them with the previous set. It then passes them
 * through loadAllAd, which holds back ad headlines and requests their native ads one at a time;
 * findPos gives each loaded ad its place in the adapter list. setPortalData fills the category
 * pager and the two lists, and reads whatever setOneLinePins stored before it was called.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.nativead.AdBaiduNative;
import com.baidu.ssp.mobile.nativead.AdBaiduNativeListener;
import com.baidu.ssp.mobile.nativead.AdBaiduNativeResponse;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.Ad;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData.SecondHandTypeListEntity;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.region.SecondGoodsListActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.DistrictSplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondHandHeadLineController {

	final Context context;
	final LayoutInflater inflater;
	final UninterceptableViewPager pager;
	final Listerner listerner;
	final TextView title;
	final LinearLayout nav;
	View footer;
	final View headLine;
	HeadLineAdapter headLineAdapter;
	/**
	 * Dot indicators of the headline pager, one per adapter page, rebuilt by resetIndicator and
	 * indexed by position in HeadLineChangeListener.
	 */
	ImageView[] imageViews;
	private final int width;
	private int height;
	ViewGroup v;
	/**
	 * Static, so each call to the long constructor changes it for every controller built later
	 * with the short one. Example: width 1080 with 0.5625 gives height (int) 607.5 = 607.
	 */
	public static float ratio = 0.5625f;
	/**
	 * Page the timer last moved to or last saw; comparing it with the pager's page tells the timer
	 * whether the user swiped in between.
	 */
	private int currentItem = 0;
	/**
	 * Set by onPause and cleared by onResume; while set, the timer still runs but does not move
	 * the pager.
	 */
	private boolean paused = false;
	/**
	 * True between ACTION_DOWN and UP, CANCEL or OUTSIDE on the headline area or any headline
	 * page; while true, the timer does not advance.
	 */
	private boolean touched = false;
	private IMainFrameEvent frameEvent;
	private MainFrameContext mainFrameContext;
	/**
	 * Stored by setOneLinePins and read only when setPortalData builds the pin list.
	 */
	private List<CardMetaAtom> oneLinePins;
	private View nav_container;
	private UninterceptableViewPager nav_paper;
	private LinearLayout nav_footer;
	private LinearLayout hsv_container;
	private LinearLayout llOneLinePins;
	private NavPapersAdapter navPapersAdapter;
	/**
	 * Dot indicators of the category pager, rebuilt by resetNavIndicator and indexed by page in
	 * the listener from setNavPageChangeListener.
	 */
	ImageView[] navImageViews;

	public SecondHandHeadLineController(MainFrameContext mainFrameContext,
			int width, int pagerChangeDurationMs, Listerner listerner, IMainFrameEvent frameEvent) {
		// Reuses the current static ratio, which may have been set by an earlier controller.
		this(mainFrameContext, width, ratio, pagerChangeDurationMs, listerner, frameEvent);
	}

	public SecondHandHeadLineController(MainFrameContext mainFrameContext,
			int width, float ratio, int pagerChangeDurationMs,
			Listerner listerner, IMainFrameEvent frameEvent) {
		this.listerner = listerner;
		this.mainFrameContext = mainFrameContext;
		this.context = mainFrameContext.getContext();
		this.frameEvent = frameEvent;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.width = width;
		SecondHandHeadLineController.ratio = ratio;

		height = (int) (width * ratio);

		v = (ViewGroup) inflater.inflate(R.layout.secondhand_headline, null);

		nav_container = v.findViewById(R.id.nav_container);
		nav_paper = (UninterceptableViewPager) v.findViewById(R.id.nav_grid_pager);
		nav_footer = (LinearLayout) v.findViewById(R.id.nav_footer);

		hsv_container = (LinearLayout) v.findViewById(R.id.hsv_container);

		llOneLinePins = (LinearLayout) v.findViewById(R.id.ll_onelinepins);
		
		headLine = v.findViewById(R.id.headline);
		pager = (UninterceptableViewPager) v
				.findViewById(R.id.headline_pager);
		pager.getOffscreenPageLimit();
		// Keeps two pages on each side of the current one instantiated, so nearby pages are not
		// re-inflated during rotation.
		pager.setOffscreenPageLimit(2);
		title = (TextView) v.findViewById(R.id.headline_title);

		footer = v.findViewById(R.id.headline_footer);
		nav = (LinearLayout) v.findViewById(R.id.headline_nav);

		// Returns false so the touch still reaches the pager; it only records whether a finger is
		// down.
		headLine.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					touched = true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
						|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL
						|| motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					touched = false;
				}
				return false;
			}
		});

		// The adapter starts empty (count 0), so timer ticks before setData do nothing but
		// reschedule.
		pager.setOnPageChangeListener(new HeadLineChangeListener());
		headLineAdapter = new HeadLineAdapter();
		pager.setAdapter(headLineAdapter);

		// A non-positive duration posts nothing, which turns auto-rotation off.
		runScheduleTask(pagerChangeDurationMs);
		admap = new HashMap<String, AdBaiduNativeResponse>();
	}
	
	/**
	 * 设置Portaldata数据
	 * @param data
	 * @param clipId
	 */
	public void setPortalData(SecondHandPortalData data, final String clipId) {
		List<SecondHandPortalData.SecondHandTypeListEntity> nevs = data.getSecondHandTypeList();
		if (nevs.size() > 0) {
			nav_container.setVisibility(View.VISIBLE);
			// The adapter, its pager height and the page listener are set up once; later calls
			// only replace the data in the existing adapter.
			if (this.navPapersAdapter == null) {
				navPapersAdapter = new NavPapersAdapter(nevs, clipId);
				// The height comes from fixed dp and dimension values, not from the number of
				// category rows.
				nav_paper.getLayoutParams().height = navPapersAdapter.getPagerHeight();
				nav_paper.setAdapter(navPapersAdapter);
				setNavPageChangeListener();
			} else {
				navPapersAdapter.setData(nevs, clipId);
			}
			// Rebuilt on every call because the number of category pages can change with the data.
			resetNavIndicator();
		} else {
			nav_container.setVisibility(View.GONE);
		}

		final List<VoArticleDetail> articles = data.getArticles();

		// Cleared first so repeated calls do not stack duplicate items.
		hsv_container.removeAllViews();

		if (articles.size() > 0) {
			((View) hsv_container.getParent()).setVisibility(View.VISIBLE);
			int i = 0;
			for (final VoArticleDetail articleDetail : articles) {
				View view = View.inflate(context,R.layout.secondhand_hsv_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				List<String> imageIds = articleDetail.getImageIds();
				if (imageIds != null && imageIds.size() > 0) {
					// Only the first image id is shown; an article without images keeps the
					// layout's default image.
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imageIds.get(0), iv);
				}
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(articleDetail.getTitle());

				// tradeType 1 shows the "wanted" label. Otherwise a price of 0 shows "free", a
				// positive price shows "￥" plus the formatted price, and a negative price shows
				// "negotiable".
				int tradeType = articleDetail.getTradeType();
				String pri = "";
				if (tradeType == 1) {
					pri = "求购";
				} else {
					double salePrice = articleDetail.getSalePrice();
					if (salePrice == 0) {
						pri = "免费";
					} else if (salePrice > 0) {
						pri = "￥" + StringUtils.formatPriceAutoCut(salePrice);
					} else {
						pri = "面议";
					}
				}

				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				tv_price.setText(pri);
				// Captured per item because the loop counter keeps changing; the statistic uses a
				// 1-based rank, so the third card reports 3.
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						NBSEventTraceEngine.onClickEventEnter(view, this);
						// Any exception while building or opening the article is printed and
						// swallowed, so the click does not crash the header; when gotoArticle
						// throws, the statistic is not sent.
						try {
							Article article = ArticleBuilder.make(
									articleDetail, null, null, 0);
							CardMetaAtom atom = new CardMetaAtom(false,
									article.getItemId(), article, null,
									CardMetaAtom.ArticleType.ARTICLE);
							frameEvent.gotoArticle(atom);
							// 推荐点击统计信息上报
							StatisticalUtil
									.articleViewCommit(ViewArticleCommiter
											.buildRecommendArticleStamp(
													clipId,
													article.getId(),
													finalI + 1,
													ViewArticleCommiter
															.getCatByArticle(article)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				hsv_container.addView(view);
				i++;
			}
		} else {
			((View) hsv_container.getParent()).setVisibility(View.GONE);
		}

		// Uses the pins stored before this call; pins set later appear only on the next
		// setPortalData.
		llOneLinePins.removeAllViews();

		if (oneLinePins != null && oneLinePins.size() != 0) {

			llOneLinePins.setVisibility(View.VISIBLE);
			for (int i = 0; i < oneLinePins.size(); i++) {
				final CardMetaAtom atom = oneLinePins.get(i);

				View view = View.inflate(context, R.layout.forum_item_pin,
						null);

				ForumListViewAdapter.PinViewHolder pinViewHolder = new ForumListViewAdapter.PinViewHolder(
						view, context);
				pinViewHolder.setData(atom);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
						NBSEventTraceEngine.onClickEventEnter(clicked, this);
						frameEvent.gotoArticle(atom);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

				llOneLinePins.addView(view);
				// Separators go between pins only, so 3 pins give pin, line, pin, line, pin.
				if (i != oneLinePins.size() - 1) {
					// Inflating with llOneLinePins as root attaches the separator directly.
					View.inflate(context, R.layout.layout_secondary_line,
							llOneLinePins);
				}
			}
		} else {
			llOneLinePins.setVisibility(View.GONE);
		}
	}


	/**
	 * Relies on navImageViews, which resetNavIndicator builds right after this is registered in
	 * setPortalData.
	 */
	public void setNavPageChangeListener() {
		nav_paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 用于更改导航栏的选中状态
			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				// Each pass re-marks the selected dot and resets the others, so exactly one dot
				// ends up focused.
				for (int i = 0; i < navImageViews.length; i++) {
					navImageViews[position]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
					if (position != i) {
						navImageViews[i]
								.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
					}
				}

				nav_paper.setVisibility(View.VISIBLE);
				NBSEventTraceEngine.onPageSelectedExit();
			}
		});
	}

	/**
	 * Also changes the size used by later headline image requests; pages already instantiated keep
	 * their earlier request size.
	 */
	public void setPagerHeight(int height) {
		this.height = height;
		pager.getLayoutParams().height = height;
	}

	public void setOneLinePins(List<CardMetaAtom> oneLinePins) {
		this.oneLinePins = oneLinePins;
	}

	/**
	 * Rebuilds the pager only when the filtered list differs from the last one, so a refresh with
	 * unchanged data does not jump back to page 0.
	 */
	public void setData(List<HeadLine> headLines) {
		List<HeadLine> headLinesFilted = filter(headLines);
		// The adapter and its indicators are left as they were; only the area is hidden.
		if (headLinesFilted.size() == 0) {
			headLine.setVisibility(View.GONE);
		} else {
			headLine.setVisibility(View.VISIBLE);
			// Compares against the previous filtered list, ads included, not the adapter list,
			// which lacks ads that are still loading.
			boolean needRefresh = diff(headLinesFilted, headLinesAll);
			Log.d(TAG, "needRefresh = " + needRefresh);
			if (needRefresh) {
				headLineAdapter.getHeadLines();
				if (headLinesFilted == null || headLinesFilted.size() == 0) {
					pager.removeAllViews();
				}
				// Stored before loadAllAd, which reads headLinesAll.
				this.headLinesAll = headLinesFilted;
				List<HeadLine> newData = loadAllAd();
				// The adapter gets only the headlines ready now; pending ads are inserted one by
				// one as their loads finish.
				headLineAdapter.setHeadLines(newData);
				notifyDataSetChanged();
				// Rebuilds the dots and returns to page 0.
				resetIndicator();
			}
		}
	}

	/**
	 * Keeps, in order, the headlines with image info, non-blank image and item ids, and a non-null
	 * title; a null or empty input gives an empty list, never null.
	 */
	private List<HeadLine> filter(List<HeadLine> headLines) {
		List<HeadLine> newHeadLines = new ArrayList<HeadLine>();
		if (headLines != null && headLines.size() > 0) {

			HeadLine headLine;
			for (int i = 0; i < headLines.size(); i++) {
				headLine = headLines.get(i);
				if (headLine.getImageInfo() != null
						&& StringUtils.isNotBlank(headLine.getImageId())
						&& StringUtils.isNotBlank(headLine.getItemId())
						&& headLine.getTitle() != null)
					newHeadLines.add(headLine);
			}
		}

		return newHeadLines;
	}

	/**
	 * Both null gives false and one null gives true; otherwise lists differ on size or on the
	 * first pair that is not equal. The same items in another order count as changed.
	 */
	private boolean diff(List<HeadLine> data, List<HeadLine> newData) {
		if (data == null || newData == null)
			return data != newData;
		if (data.size() != newData.size())
			return true;

		for (int i = 0; i < data.size(); i++) {
			HeadLine o = data.get(i);
			HeadLine n = newData.get(i);
			if (!o.equals(n)) {
				return true;
			}
		}

		return false;
	}

	public void notifyDataSetChanged() {
		headLineAdapter.notifyDataSetChanged();
	}

	private void destoryAllImage() {
		Log.d(TAG, "ViewUtils.recycleImageViewChilds(pager)");
	}

	/**
	 * Root of the inflated layout, for the caller to place in its own view tree.
	 */
	public ViewGroup getView() {
		return v;
	}

	/**
	 * Each dot gets a left margin of the edge dimension, which spaces them in a row. With zero
	 * pages the dots are cleared and the title and visibility are left unchanged.
	 */
	private void resetIndicator() {
		int small = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);

		LinearLayout.LayoutParams layoutParams_small = new LinearLayout.LayoutParams(
				small, small);
		layoutParams_small.setMargins(edge, 0, 0, 0);

		nav.removeAllViews();

		if (headLineAdapter.getCount() > 0) {
			// select head
			imageViews = new ImageView[headLineAdapter.getCount()];
			for (int i = 0; i < headLineAdapter.getCount(); i++) {
				ImageView navImageView = new ImageView(context);
				navImageView.setLayoutParams(layoutParams_small);
				imageViews[i] = navImageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
				nav.addView(imageViews[i]);
			}

			// The dots are built before this call because the page listener indexes imageViews by
			// position.
			pager.setCurrentItem(0);
			title.setText(headLineAdapter.getHeadLines().get(0).getTitle());

			nav.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Same scheme as resetIndicator, for the category pager's footer dots.
	 */
	private void resetNavIndicator() {
		int small = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);

		LinearLayout.LayoutParams layoutParams_small = new LinearLayout.LayoutParams(
				small, small);
		layoutParams_small.setMargins(edge, 0, 0, 0);

		nav_footer.removeAllViews();
		nav_footer.setVisibility(View.VISIBLE);

		if (navPapersAdapter.getCount() > 0) {
			// select head
			navImageViews = new ImageView[navPapersAdapter.getCount()];
			for (int i = 0; i < navPapersAdapter.getCount(); i++) {
				ImageView navImageView = new ImageView(context);
				navImageView.setLayoutParams(layoutParams_small);
				navImageViews[i] = navImageView;
				if (i == 0) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
				} else {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}
				nav_footer.addView(navImageViews[i]);
			}

			// Example: 8 categories give 1 page and the dots are hidden; 9 give 2 pages and two
			// dots show.
			if (nav_footer.getChildCount() <= 1)
				nav_footer.setVisibility(View.GONE);

			nav_paper.setCurrentItem(0);
		}
	}

	/**
	 * Only flips the flag; the timer keeps running.
	 */
	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	/**
	 * Each tick looks at the page. If the pager is still on the page the timer last set and nobody
	 * is touching it, the index moves on modulo the count: with 4 pages, page 3 goes to 0. If the
	 * user swiped, the timer adopts the user's page and waits a full period.
	 */
	private void runScheduleTask(final int pagerChangeDurationMs) {
		if (pagerChangeDurationMs > 0) {
			// Bound to the Looper of the constructing thread, so the controller must be built on a
			// thread with a Looper.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (headLineAdapter.getCount() > 0) {
						int viewItem = pager.getCurrentItem();
						// While paused, currentItem still moves on (1 to 2) but the pager stays on
						// 1; on the next tick they differ, so currentItem falls back to 1.
						if (viewItem == currentItem && !touched) {
							currentItem = (currentItem + 1)
									% headLineAdapter.getCount();
							if (!paused) {
								pager
										.setCurrentItem(currentItem);
							}
						} else {
							currentItem = viewItem;
						}
					}

					// The cast requires the context to be an Activity; the task stops rescheduling
					// once the Activity is finishing or being recreated for a configuration
					// change.
					if (!((Activity) context).isFinishing() && !((Activity) context).isChangingConfigurations()) {
						runScheduleTask(pagerChangeDurationMs);
					}
				}
			}, pagerChangeDurationMs);
		}
	}

	/**
	 * onPageClick receives the atom and page index of a normal headline; ad pages send their
	 * clicks to the ad response instead. onPageScrollStateChanged forwards pager scroll states
	 * with the current page.
	 */
	public interface Listerner {
		void onPageClick(CardMetaAtom atom, int pos);

		void onPageScrollStateChanged(int state, int currentItem);
	}

	/**
	 * Splits categories into pages of 4 per row by 2 rows, each page a GridView built up front and
	 * kept in views. POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
	 */
	private class NavPapersAdapter extends PagerAdapter {
		private int pageCount;
		private List<View> views = new ArrayList<View>();
		private final int itemCountPerRow = 4;
		private final int rowCount = 2;
		private String clipId;

		final ItemSize itemSize;

		public NavPapersAdapter(List<SecondHandTypeListEntity> list,
				String clipId) {
			super();
			final SystemManagers systemManager = ZhiyueApplication.getApplication().getSystemManager();
			this.itemSize = DistrictSplitItemCalculater
					.calculate(SecondHandHeadLineController.this.context);
			final ItemSize picSize = new ItemSize(this.itemSize.getWidth()
					- 2
					* systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding));
			setData(list, clipId);
		}

		/**
		 * A null or empty list clears the pages and returns; clipId is replaced only for a
		 * non-empty list.
		 */
		public void setData(List<SecondHandTypeListEntity> list, String clipId) {
			views.clear();

			if (list == null || list.size() == 0)
				return;

			this.clipId = clipId;

			// Ceiling division: 17 items give 17 / 8 = 2 full pages plus 1 for the remainder, so 3
			// pages.
			int count = list.size() / (itemCountPerRow * rowCount);
			pageCount = count + (list.size() % (itemCountPerRow * rowCount) == 0 ? 0
					: 1);
			for (int i = 0; i < pageCount; i++) {
				GridView view = (GridView) View.inflate(
						SecondHandHeadLineController.this.context,
						R.layout.nav_district_menu_pager_grid, null);

				// Each grid holds the whole list and picks out its own slice by page index.
				GridAdapter gridAdapter = new GridAdapter(i);
				gridAdapter.setData(list);
				view.setAdapter(gridAdapter);

				views.add(view);
			}

			notifyDataSetChanged();
		}

		/**
		 * A fixed height of 200dp + top margin + vertical spacing + 10dp, whatever the number of
		 * items.
		 */
		public int getPagerHeight() {
			final ZhiyueApplication zy = (ZhiyueApplication) SecondHandHeadLineController.this.context
					.getApplicationContext();
			final SystemManagers systemManager = zy.getSystemManager();
			int pagerHeight = DensityUtil.dp2px(
					SecondHandHeadLineController.this.context,
					200.0F)
					+ systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_margin_top)
					+ systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_spacing_y)
					+ DensityUtil.dp2px(
							SecondHandHeadLineController.this.context,
							10.0F);
			return pagerHeight;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the pre-built page, which is re-added when paged back after destroyItem
			// removed it.
			View view = views.get(position);
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		private class GridAdapter extends BaseAdapter {
			private int pageIndex;
			private List<SecondHandTypeListEntity> list = new ArrayList<SecondHandTypeListEntity>();

			public GridAdapter(int pageIndex) {
				super();
				this.pageIndex = pageIndex;
			}

			public void setData(List<SecondHandTypeListEntity> list) {
				this.list = list;
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				// Reads the outer pageCount, which setData sets before building the grids. Example
				// with 17 items and 3 pages: pages 0 and 1 hold 8, page 2 holds 17 - 2 * 8 = 1.
				return pageIndex < pageCount - 1 ? itemCountPerRow * rowCount
						: list.size() - (pageCount - 1)
								* (itemCountPerRow * rowCount);
			}

			@Override
			public SecondHandTypeListEntity getItem(int position) {
				// Offsets into the full list: page 2, position 0 reads item 16.
				return list.get(pageIndex * itemCountPerRow * rowCount
						+ position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SecondHandTypeListEntity info = getItem(position);
				if (convertView == null) {
					convertView = View.inflate(
							SecondHandHeadLineController.this.context,
							R.layout.nav_district_menu_pager_grid_item_round,
							null);
				}

				ImageView iv = (ImageView) convertView.findViewById(R.id.nav_grid_item_img);
				TextView tv = (TextView) convertView.findViewById(R.id.nav_grid_clip_name);

				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
						info.getIcon(), iv);
				tv.setText(info.getName());
				// The entity is stored as the tag so the one shared click listener can tell which
				// cell was tapped.
				convertView.setTag(info);
				convertView.setOnClickListener(navItemClickListener);
				return convertView;
			}

			/**
			 * Opens the goods list with the outer adapter's clipId at click time plus the tapped
			 * category's id and name.
			 */
			private OnClickListener navItemClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					SecondHandTypeListEntity tag = (SecondHandTypeListEntity) v
							.getTag();
					SecondGoodsListActivity
							.start(SecondHandHeadLineController.this.context,
									clipId, tag.getId(), tag.getName(), "");
					NBSEventTraceEngine.onClickEventExit();
				}
			};

			/**
			 * Sizes a cell from itemSize: it creates AbsListView params if the cell has none,
			 * otherwise it changes only the height.
			 */
			protected void setHeight(View convertView) {
				if (convertView.getLayoutParams() == null) {
					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									itemSize.getWidth(), itemSize.getHeight()));
				} else {
					convertView.getLayoutParams().height = itemSize.getHeight();
				}
			}
		}
	}

	/**
	 * Pages are inflated fresh on each instantiateItem. POSITION_NONE makes every
	 * notifyDataSetChanged destroy and re-create them, which also records ad impressions again.
	 */
	private class HeadLineAdapter extends PagerAdapter {
		List<HeadLine> headLines;

		public List<HeadLine> getHeadLines() {
			return headLines;
		}

		public void setHeadLines(List<HeadLine> headLines) {
			this.headLines = headLines;
		}

		@SuppressWarnings("unused")
		private void removeHeadLine(HeadLine headLine) {
			if (headLines != null) {
				if (headLines.remove(headLine)) {
					notifyDataSetChanged();
					SecondHandHeadLineController.this.resetIndicator();
				}
			}
		}

		/**
		 * A null link is ignored; splitHeadline(false) runs on the link before its headlines are
		 * taken.
		 */
		public void setCardLink(CardLink cardLink) {
			if (cardLink != null) {

				cardLink.splitHeadline(false);

				this.headLines = cardLink.getHeadLines();
			}

		}

		@Override
		public int getCount() {
			return headLines == null ? 0 : headLines.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		@SuppressWarnings("deprecation")
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = inflater.inflate(R.layout.headline_item, null);

			final HeadLine headLine = headLines.get(position);
			if (headLine == null)
				return view;
			if (headLine.getAtom() == null) {
				return view;
			}
			final CardMetaAtom atom = headLine.getAtom();
			ImageView img = (ImageView) view.findViewById(R.id.img);
			final ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
					.getApplicationContext();

			// The ad path needs ads enabled, the BAIDU ad type, and an article ad with a non-blank
			// android slot id. Until a loaded response sits in extraInfo, the page shows no image
			// and has no click action.
			if (zhiyueApplication.showAd()
					&& zhiyueApplication.getAdType().equals(AppParams.AdType.BAIDU)
					&& headLine.getAtom().getArticle() != null
					&& headLine.getAtom().getArticle().getAd() != null
					&& StringUtils.isNotBlank(headLine.getAtom().getArticle()
							.getAd().getAndroid())) {

				if (headLine.getExtraInfo() != null
						&& headLine.getExtraInfo() instanceof AdBaiduNativeResponse) {
					final AdBaiduNativeResponse nativeResponse = (AdBaiduNativeResponse) headLine
							.getExtraInfo();
					ImageLoaderZhiyue.getInstance().displayImage(
							nativeResponse.getImageUrl(), img,
							ImageLoaderZhiyue.getHeadLineImageOptions());
					// Called on every instantiation of the page, including rebuilds after
					// notifyDataSetChanged.
					nativeResponse.recordImpression(view);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View clicked) {
							NBSEventTraceEngine.onClickEventEnter(clicked, this);
							nativeResponse.handleClick(clicked);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				} else {
					view.setOnClickListener(null);
				}

			} else {
				// Requests the image at the controller's current width and height.
				ImageLoaderZhiyue.getInstance().displayImageSize(img,
						headLines.get(position).getImageId(), width, height,
						null, ImageLoaderZhiyue.getHeadLineImageOptions());

				if (atom != null) {
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View clicked) {
							NBSEventTraceEngine.onClickEventEnter(clicked, this);
							listerner.onPageClick(atom, position);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				} else {
					view.setOnClickListener(null);
				}
			}
			container.addView(view);
			// Consumes long clicks so they cause no further handling.
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View clicked) {
					return true;
				}
			});

			// Same touch tracking as on the headline area, so touching any page holds the timer.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View touchedView, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						touched = true;
					} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
							|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL
							|| motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
						touched = false;
					}
					return false;
				}
			});

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the page's children after detaching it, since pages are never reused.
			container.removeView((View) object);
			if (object instanceof ViewGroup) {
				((ViewGroup) object).removeAllViews();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Updates the title and dots from the adapter list by position; resetIndicator keeps
	 * imageViews the same length as that list after every change.
	 */
	private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			listerner
					.onPageScrollStateChanged(state, pager.getCurrentItem());
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			title.setText(headLineAdapter.getHeadLines().get(position)
					.getTitle());

			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.indicator_headline_pager_focus);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.indicator_headline_pager_normal);
				}
			}

			nav.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
			NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/** 过滤后的全部headline */
	List<HeadLine> headLinesAll;
	/** 广告map */
	Map<String, AdBaiduNativeResponse> admap;
	static final String TAG = "SecondHandHeadLineController";

	/**
	 * Headlines whose article carries an android ad slot id are held back and queued for loading;
	 * the rest are returned in order. Example: [A, Ad1, B] returns [A, B] and queues Ad1. With ads
	 * off, the same headLinesAll instance is returned.
	 */
	public List<HeadLine> loadAllAd() {
		final List<HeadLine> adToLoad = new ArrayList<HeadLine>();
		// Cleared each time, so every slot is requested again after a data change.
		admap.clear();
		List<HeadLine> resultHeadLines = new ArrayList<HeadLine>();
		ZhiyueApplication zhiyueApplication = (ZhiyueApplication) context
				.getApplicationContext();
		if (zhiyueApplication.showAd()
				&& zhiyueApplication.getAdType().equals(AppParams.AdType.BAIDU)
				&& this.headLinesAll != null) {
			for (HeadLine headLine : this.headLinesAll) {
				if (headLine == null || headLine.getAtom() == null) {
					continue;
				}

				if (headLine.getAtom().getArticle() != null) {
					Ad ad = headLine.getAtom().getArticle().getAd();
					if (ad != null && StringUtils.isNotBlank(ad.getAndroid())
							&& admap.get(ad.getAndroid()) == null) {
						addAd(adToLoad, headLine);
						continue;
					}
				}

				resultHeadLines.add(headLine);
			}

		} else {
			resultHeadLines = this.headLinesAll;
		}
		return resultHeadLines;
	}

	/**
	 * Index of the first entry with the same item id, or -1. Null entries still count toward the
	 * index but never match.
	 */
	private int findOriginalPos(List<HeadLine> headLineList, HeadLine hl) {
		if (headLineList == null || hl == null)
			return -1;
		int pos = -1;
		for (HeadLine h : headLineList) {
			pos++;
			if (h == null || hl == null)
				continue;
			if (StringUtils.equals(h.getItemId(), hl.getItemId()))
				return pos;
		}
		return -1;
	}

	/**
	 * Where hl goes in the adapter list: right after its predecessor in headLinesAll, or
	 * recursively after the predecessor's own place if that one is missing. Example: full [A, Ad1,
	 * Ad2, B], adapter [A, B], Ad1 failed: Ad2 is at 2, Ad1 is missing, findPos(Ad1) gives A's 0 +
	 * 1 = 1, so Ad2 goes to index 1.
	 */
	private int findPos(HeadLine hl) {
		int pos = findOriginalPos(headLinesAll, hl);

		if (pos >= 0) {
			if (pos == 0)
				pos = 0;
			else {
				int prepos = findOriginalPos(headLineAdapter.getHeadLines(),
						headLinesAll.get(pos - 1));
				if (prepos >= 0) {
					pos = prepos + 1;
				} else {
					pos = findPos(headLinesAll.get(pos - 1));
				}
			}
		}

		return pos;
	}

	/**
	 * Only the first queued headline starts a load; callbacks start the rest, so one request runs
	 * at a time. The headline's atom, article and ad must be non-null, as loadAllAd checks.
	 */
	public void addAd(List<HeadLine> adToLoad, HeadLine headLine) {
		if (adToLoad != null) {
			adToLoad.add(headLine);
			if (adToLoad.size() == 1) {
				loadAd(adToLoad, adToLoad.get(0), adToLoad.get(0).getAtom()
						.getArticle().getAd().getAndroid());
			}
		}
	}

	public void loadAd(final List<HeadLine> adToLoad,
			final HeadLine headLine, final String slotId) {
		Log.d(TAG, "loadAd start load " + slotId);
		// 使用百度广告位id和一个context构建一个百度原生广告对象
		if (context instanceof Activity) {

			// 绑定事件监听器，在广告请求状态变化后，我们会收到相关事件回调
			AdBaiduNative interAd = new AdBaiduNative((Activity) context,
					slotId, new AdBaiduNativeListener() {

						@Override
						public void onNativeLoad(AdBaiduNativeResponse nativeResponse) {

							Log.d(TAG, "loadAd onAdLoaded " + slotId);
							// The finished headline leaves the queue and the next load starts, on
							// success and on failure alike, so the queue drains in order.
							adToLoad.remove(headLine);
							if (adToLoad.size() > 0) {
								loadAd(adToLoad, adToLoad.get(0), adToLoad
										.get(0).getAtom().getArticle().getAd()
										.getAndroid());
							}

							// Keyed by slot id.
							admap.put(slotId, nativeResponse);

							int pos = findPos(headLine);
							// The ad's title replaces the headline title, and the response in
							// extraInfo is what instantiateItem shows and records clicks on.
							headLine.setTitle(nativeResponse.getTitle());
							headLine.setExtraInfo(nativeResponse);
							// pos equal to the list size is allowed and appends at the end; any
							// other out-of-range value is only logged.
							if (pos < 0
									|| pos > headLineAdapter.getHeadLines()
											.size())
								Log.d(TAG, "loadAd onAdLoaded " + pos);
							else {
								headLineAdapter.getHeadLines().add(pos,
										headLine);
							}

							notifyDataSetChanged();
							// Rebuilds the dots and returns to page 0 after each inserted ad.
							resetIndicator();

						}

						@Override
						public void onNativeFail(String reason) {

							Log.d(TAG, "loadAd onAdFailed " + slotId);
							adToLoad.remove(headLine);
							if (adToLoad.size() > 0) {
								loadAd(adToLoad, adToLoad.get(0), adToLoad
										.get(0).getAtom().getArticle().getAd()
										.getAndroid());
							}

							// A failed ad is never added to the adapter list; the adapter is only
							// refreshed.
							admap.remove(slotId);
							notifyDataSetChanged();
						}
					});

			// 进行广告数据拉取加载
			interAd.loadAd();
		}

	}

	/**
	 * Exposes the headline pager so callers can reach it directly.
	 */
	public UninterceptableViewPager getPager() {
		return pager;
	}
}
