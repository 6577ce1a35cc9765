/*
 * View helpers: a length limit with a live remaining-characters counter, and showing or hiding the
 * soft keyboard.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 界面工具
 */
public class ViewUtils {
	/**
	 * 限制输入的字数，并在countView中显示还可输入的字数
	 */
	public static void addTextCountUpdater(EditText editText, final TextView countView, final int maxCount,
			Activity activity) {
		// Replaces any filters the EditText already had with just the length limit.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
		// Sets the counter once up front, because the watcher only fires on later edits.
		countView.setText(String.valueOf(maxCount - editText.length()));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, maxCount 140 with 20 characters typed shows 120. The length filter
				// keeps this from going below zero through typing.
				countView.setText(String.valueOf(maxCount - s.length()));
			}
		});
	}

	/**
	 * 隐藏(hide为true)或弹出软键盘
	 */
	public static void hideSoftInputMode(View view, Context context, boolean hide) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hide) {
			// Hiding needs the view's window token, so the view must be attached to a window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			// Focus is requested first because showSoftInput works on the focused view.
			// SHOW_IMPLICIT leaves the system free to decline.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
