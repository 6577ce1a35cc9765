/*
 * A TextView used as a refresh button: it shows the refreshing text and rejects clicks while a
 * refresh runs, and shows the refresh text and accepts clicks otherwise.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * 刷新按钮，刷新中不可再点
 */
public class RefreshView extends TextView {

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts idle, so the button can be clicked after inflation.
		setNotRefreshing();
	}

	public void setRefreshing() {
		setText(R.string.refreshing);
		setEnabled(false);
	}

	public void setNotRefreshing() {
		setText(R.string.refresh);
		setEnabled(true);
	}
}
