/*
 * Builds a paged menu of the app's clips: a ViewPager whose pages are grids of four columns by two
 * rows, plus a row of dot indicators in a separate LinearLayout. The controller reads the clips
 * and the counts manager from the application model. It hands the clips to an inner PagerAdapter,
 * which splits them into pages of eight and builds one grid view per page in advance. The dots are
 * then rebuilt to match the page count. A page-change listener moves the focused dot, and
 * onDataSetChanged or reInit refresh both the pages and the dots.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.navigation.adapter.SplitMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.DistrictSplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitBgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.getter.SplitImgGetter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemResIds;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class DistrictSplitMenuPapersController implements IDataSetChanger {

	/**
	 * Fetched once when the object is built; init and the adapter read the model and its counts
	 * manager from here.
	 */
	ZhiyueApplication application = ZhiyueApplication.getApplication();
	ZhiyueModel zhiyueModel = application.getZhiyueModel();

	private static final String TAG = DistrictSplitMenuPapersController.class
			.getSimpleName();
	/**
	 * Bundle key shared by onSaveInstanceState and resetCurrentItem.
	 */
	static final String CURRENT_ITEM = "CURRENT_ITEM";
	private AppCountsManager appCountsManager;
	private final LayoutInflater layoutInflater;
	private final Context context;
	private final IMenuAction menuAction;
	private final LinearLayout nav;
	private final ViewPager viewPager;
	private PapersAdapter papersAdapter;
	/**
	 * Holds one dot per page, indexed by page position, and is replaced whenever resetIndicator
	 * finds at least one page.
	 */
	ImageView[] navImageViews;

	public DistrictSplitMenuPapersController(
			Activity context, ViewPager viewPager,
			LinearLayout nav, IMenuAction menuAction) {
		this.context = context;
		this.layoutInflater = context.getLayoutInflater();
		this.viewPager = viewPager;
		this.nav = nav;
		this.menuAction = menuAction;
		init();
	}
	
	public void reInit(){
		init();
	}

	private void init() {
		this.appCountsManager = this.zhiyueModel.getAppCountsManager();
		ClipMetaList appClips = this.zhiyueModel.getAppClips();
		// The adapter is created and attached only on the first run, so the page listener is
		// registered once. Later runs only give it the new clips.
		if (papersAdapter == null) {
			papersAdapter = new PapersAdapter(appClips);
			// Sizes the pager to two item rows plus margins; see getPagerHeight.
			ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
			lp.height = papersAdapter.getPagerHeight();
			viewPager.setAdapter(papersAdapter);
			setOnPageChangeListener();
		} else {
			papersAdapter.setData(appClips);
		}
		// Must run after the adapter has its data, because the number of dots comes from its page
		// count.
		resetIndicator();
	}

	public void setOnPageChangeListener() {
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						NBSEventTraceEngine.onPageSelectedEnter(position, this);
						// Each pass marks the selected dot as focused again and sets every other
						// dot to normal. The position indexes navImageViews, so the dots must have
						// been built from the current page count.
						for (int i = 0; i < navImageViews.length; i++) {
							navImageViews[position]
									.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
							if (position != i) {
								navImageViews[i]
										.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
							}
						}
						nav.setVisibility(View.VISIBLE);
						NBSEventTraceEngine.onPageSelectedExit();
					}
				});
	}

	/**
	 * Called with new clips. It rebuilds the pages, scrolls smoothly back to the first page and
	 * rebuilds the dots so their count matches.
	 */
	@Override
	public void onDataSetChanged(ClipMetaList appClips) {
		papersAdapter.setData(appClips);
		papersAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0, true);
		resetIndicator();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putInt(
					CURRENT_ITEM,
					this.viewPager.getCurrentItem());
		}
	}

	/**
	 * Restores the page saved by onSaveInstanceState and falls back to the first page when the key
	 * is absent. A null bundle is ignored.
	 */
	public void resetCurrentItem(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int currentItem = savedInstanceState.getInt(CURRENT_ITEM, 0);
			viewPager.setCurrentItem(currentItem);
		}
	}

	/**
	 * 重置分页器
	 */
	private void resetIndicator() {
		int size = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_size);
		int edge = context.getResources().getDimensionPixelSize(
				R.dimen.headline_pager_indicator_edge);
		// One LayoutParams is shared by all dots: a square of the indicator size, spaced by a left
		// margin of the edge dimension.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.setMargins(edge, 0, 0, 0);
		// The old dots are removed first, so with zero pages the nav stays empty.
		nav.removeAllViews();

		// For example, three pages give three dots with the first one focused, matching the
		// setCurrentItem(0) below.
		if (papersAdapter.getCount() > 0) {
			// 动态确定分页指示器的数量
			navImageViews = new ImageView[papersAdapter.getCount()];
			for (int i = 0; i < papersAdapter.getCount(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(lp);
				navImageViews[i] = imageView;
				if (i == 0) {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_focus);
				} else {
					navImageViews[i]
							.setBackgroundResource(R.drawable.indicator_district_menu_pager_normal);
				}

				nav.addView(navImageViews[i]);
			}
			viewPager.setCurrentItem(0);
			nav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hands out page views that were built in advance instead of inflating them in
	 * instantiateItem. The views list is rebuilt on every setData.
	 */
	private class PapersAdapter extends PagerAdapter {
		private final MenuAdapterContext menuAdapterContext = new MenuAdapterContext();
		/**
		 * Page model over the clip list, split into pages of itemCountPerRow times rowCount, which
		 * is eight items.
		 */
		private ClipMetaPage appClips;
		private final int itemCountPerRow = 4;
		private final int rowCount = 2;
		private List<View> views = new ArrayList<View>();
		final ItemSize itemSize;

		public PapersAdapter(ClipMetaList appClips) {
			SystemManagers systemManager = application.getSystemManager();
			itemSize = DistrictSplitItemCalculater.calculate(context);
			// The image side is the item width minus the picture padding on both sides. For
			// example, a width of 160 and a padding of 12 give 136.
			ItemSize imgSize = new ItemSize(itemSize.getWidth()
					- systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding)
					* 2);
			menuAdapterContext.setContext(context);
			menuAdapterContext.setMenuAction(menuAction);
			menuAdapterContext.setInflater(layoutInflater);
			menuAdapterContext
					.setResIds(new ItemResIds(
							R.layout.nav_district_menu_pager_grid_item_round));
			menuAdapterContext.setImgResIds(SplitImgGetter.get());
			menuAdapterContext.setBgResIds(SplitBgGetter.get());
			menuAdapterContext.setItemSize(itemSize);
			menuAdapterContext.setImgSize(new ImageSize(imgSize));
			menuAdapterContext.setForceDefaultIm(true);
			menuAdapterContext.setAppCountsManager(appCountsManager);
			menuAdapterContext.setZhiyueModel(zhiyueModel);

			// Builds the page views right away, so getCount and instantiateItem have pages as soon
			// as the adapter exists.
			setData(appClips);
		}

		/**
		 * On the first call this creates the page model; later calls swap its clips. It then
		 * inflates one grid per page, each with a SplitMenuAdapter bound to the shared menu
		 * context and to that page index.
		 */
		public void setData(ClipMetaList appClips) {
			views.clear();
			if (this.appClips == null) {
				this.appClips = new ClipMetaPage(appClips, itemCountPerRow
						* rowCount);
			} else {
				this.appClips.setAppClips(appClips);
			}
			
			for (int indexPage = 0; indexPage < this.appClips.getPageCount(); indexPage++) {
				View view = layoutInflater.inflate(
						R.layout.nav_district_menu_pager_grid,
						null);
				GridView clipGridView = (GridView) view
						.findViewById(R.id.nav_grid_page_grid);

				SplitMenuAdapter adapter = new SplitMenuAdapter(menuAdapterContext,
						this.appClips, indexPage);
				clipGridView.setAdapter(adapter);
				views.add(view);
			}
			// Together with getItemPosition returning POSITION_NONE, this makes the ViewPager drop
			// its old pages and take the new views.
			notifyDataSetChanged();
		}

		/**
		 * The height is two item rows plus the top margin, one row spacing and the footer. For
		 * example, an item height of 100, margin 10, spacing 8 and footer 20 give 100*2+10+8+20 =
		 * 238 pixels.
		 */
		public int getPagerHeight() {
			ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
			SystemManagers systemManager = application.getSystemManager();
			int pageHeigt = (this.itemSize.getHeight() * this.rowCount)
					+ systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_margin_top)
					+ systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_spacing_y)
					+ systemManager
							.getDimensionPixelSize(R.dimen.nav_split_district_footer);
			return pageHeigt;
		}

		/**
		 * Only swaps the clips inside the page model; unlike setData, it neither rebuilds the
		 * views nor notifies the pager.
		 */
		public void setAppClips(ClipMetaList appClips) {
			this.appClips.setAppClips(appClips);
		}

		@Override
		public int getCount() {
			return this.appClips.getPageCount();
		}

		/**
		 * Returns the view built in advance for this page. The same view object is the key that
		 * isViewFromObject checks.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = this.views.get(position);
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

		/**
		 * Reporting every page as gone makes the ViewPager instantiate all pages again after a
		 * data change, so views from an earlier setData are not kept.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}
}
