/*
 * Shows headline images in a view pager with a title line and one dot per page, and a timer
 * started in the constructor moves to the next page. The adapter builds one image view per page,
 * sized to the given width and the derived height. Selecting a page updates the title and the
 * highlighted dot, and clicks and scroll-state changes go to the listener. The timer advances only
 * when the pager's page matches its own counter and the pager is not touched. It keeps
 * rescheduling itself until the activity finishes or is changing configuration, so the context
 * must be an Activity.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表顶部的头条图片：标题和指示点随页变化，每隔一段时间翻到下一页，触摸或暂停时不翻
 */
public class MainListHeadLine {

	public interface Listerner {
		void onPageClick(CardMetaAtom atom, int position);

		void onPageScrollStateChanged(int state, int currentItem);
	}

	private final Context context;
	private final View view;
	private final UninterceptableViewPager pager;
	private final TextView title;
	private final LinearLayout nav;
	private final int width;
	private int height;
	private final Listerner listerner;
	private List<HeadLine> headLines = new ArrayList<HeadLine>();
	/**
	 * Holds the page the timer last set or saw; a mismatch with the pager means the user moved it.
	 */
	private int currentItem = 0;
	private boolean paused = false;
	/**
	 * True while a finger is down or moving on the pager, and while true the timer does not
	 * advance.
	 */
	private boolean touched = false;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return headLines.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final HeadLine headLine = headLines.get(position);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderZhiyue.getInstance().displayImageSize(img, headLine.getImageId(), width, height, null,
					ImageLoaderZhiyue.getHeadLineImageOptions());
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listerner.onPageClick(headLine.getAtom(), position);
				}
			});
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new
			// headline data replaces the old images.
			return POSITION_NONE;
		}
	};

	public MainListHeadLine(Context context, int width, int pagerChangeDurationMs, Listerner listerner) {
		// The default height-to-width ratio is 0.5625: a width of 720 pixels gives a pager 405
		// pixels high.
		this(context, width, 0.5625f, pagerChangeDurationMs, listerner);
	}

	/**
	 * @param ratio 图片的高宽比
	 */
	public MainListHeadLine(Context context, int width, float ratio, int pagerChangeDurationMs, Listerner listerner) {
		this.context = context;
		this.width = width;
		this.listerner = listerner;
		view = LayoutInflater.from(context).inflate(R.layout.headline, null);
		pager = (UninterceptableViewPager) view.findViewById(R.id.headline_pager);
		title = (TextView) view.findViewById(R.id.headline_title);
		nav = (LinearLayout) view.findViewById(R.id.headline_nav);
		setPagerHeight((int) (width * ratio));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				MainListHeadLine.this.listerner.onPageScrollStateChanged(state, pager.getCurrentItem());
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the pager still handle the touch, and an up or cancel event
				// clears the flag.
				touched = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
				return false;
			}
		});
		// A Handler created here uses the constructing thread's looper, so the timer ticks run on
		// that thread.
		runScheduleTask(new Handler(), pagerChangeDurationMs);
	}

	public void setPagerHeight(int height) {
		this.height = height;
		pager.getLayoutParams().height = height;
	}

	public void setData(List<HeadLine> headLines) {
		// Null is treated as an empty list, and an empty list hides the whole header view.
		this.headLines = headLines == null ? new ArrayList<HeadLine>() : headLines;
		view.setVisibility(this.headLines.isEmpty() ? View.GONE : View.VISIBLE);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		// The dots are rebuilt to match the new page count.
		nav.removeAllViews();
		int size = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_size);
		for (int i = 0; i < headLines.size(); i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.headline_pager_indicator_edge);
			nav.addView(dot, params);
		}
		if (!headLines.isEmpty()) {
			// Clamps to the last page: with the pager on page 4 and 3 headlines, page 2 is shown.
			currentItem = Math.min(pager.getCurrentItem(), headLines.size() - 1);
			showPage(currentItem);
		}
	}

	private void showPage(int position) {
		title.setText(headLines.get(position).getTitle());
		for (int i = 0; i < nav.getChildCount(); i++) {
			nav.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.indicator_headline_pager_focus : R.drawable.indicator_headline_pager_normal);
		}
	}

	public View getView() {
		return view;
	}

	public UninterceptableViewPager getPager() {
		return pager;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	private void runScheduleTask(final Handler handler, final int pagerChangeDurationMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter.getCount() > 0) {
					int viewItem = pager.getCurrentItem();
					// The timer advances only when nobody moved or is holding the pager: with 3
					// pages and currentItem 2, the next page is (2+1)%3 = 0.
					if (viewItem == currentItem && !touched) {
						currentItem = (currentItem + 1) % adapter.getCount();
						// While paused the counter still moves but the pager does not, so the next
						// tick sees a mismatch and takes the else branch to resync with the pager.
						if (!paused) {
							pager.setCurrentItem(currentItem);
						}
					} else {
						// The user moved or is touching the pager, so its page is adopted and the
						// timer waits a full interval before advancing.
						currentItem = viewItem;
					}
				}
				// The cast needs an Activity context, and rescheduling stops once that activity is
				// finishing or changing configuration.
				if (!((Activity) context).isFinishing() && !((Activity) context).isChangingConfigurations()) {
					runScheduleTask(handler, pagerChangeDurationMs);
				}
			}
		}, pagerChangeDurationMs);
	}
}
