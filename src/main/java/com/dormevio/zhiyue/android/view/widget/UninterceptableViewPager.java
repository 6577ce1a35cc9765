/*
 * A ViewPager that, on each touch-down, asks an outer view to stop intercepting the gesture, so a
 * parent such as a list does not take horizontal swipes away from it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 横向滑动时不让外层视图(如列表)拦截触摸的ViewPager
 */
public class UninterceptableViewPager extends ViewPager {

	private View requestEventView;

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 不许拦截的外层视图，未设置时为父视图
	 */
	public void setRequestEventView(View view) {
		requestEventView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A set view that is not a ViewParent is ignored, and the direct parent is used instead.
		ViewParent target = requestEventView instanceof ViewParent ? (ViewParent) requestEventView : getParent();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && target != null) {
			// ViewGroup clears this flag at each new touch-down, so it is asked for again on every
			// gesture.
			target.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
