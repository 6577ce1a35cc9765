/*
 * Opens the "url" extra in an in-app web view, with a header that has a back arrow.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;

/**
 * 应用内浏览器，打开intent中的"url"
 */
public class InternalBrowser extends BrowserBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the header after super.onCreate, which is where the layout from getLayoutResID
		// is expected to be applied.
		initHeader1Btn(R.string.app_name, R.drawable.ico_arrowleft);
		// Loads the URL given under the "url" extra.
		jsWv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	int getLayoutResID() {
		// Gives BrowserBase the layout to inflate for this screen.
		return R.layout.internal_browser;
	}
}
