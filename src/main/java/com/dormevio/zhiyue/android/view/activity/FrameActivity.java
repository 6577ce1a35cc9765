/*
 * Adds a header bar to the base activity: a title, and a left button that closes the screen. Both
 * expect header views with fixed ids in the current layout, so setContentView must run first.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * 带标题栏的页面：标题，左侧返回按钮
 */
public class FrameActivity extends FrameActivityBase {

	/**
	 * 标题栏只有左侧一个按钮
	 */
	public interface FrameHeader1btn {
	}

	/**
	 * The title comes from a string resource. The left button must exist as R.id.btn_header_left.
	 */
	protected void initHeader1Btn(int titleRes, int leftIconRes) {
		setHeaderTitle(getString(titleRes));
		ImageButton left = (ImageButton) findViewById(R.id.btn_header_left);
		// An icon id of 0 keeps whatever image the layout gave the button.
		if (leftIconRes != 0) {
			left.setImageResource(leftIconRes);
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button always closes the current activity.
				finish();
			}
		});
	}

	/**
	 * Needs R.id.header_title in the current content view.
	 */
	public void setHeaderTitle(String title) {
		((TextView) findViewById(R.id.header_title)).setText(title);
	}
}
