/*
 * A WebView with JavaScript enabled and a JsApiController bound to it at construction; the nested
 * client loads every link in the same view.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevio.zhiyue.android.view.activity.JsApiController;

/**
 * 可执行js的WebView，页面内的链接仍在本页打开
 */
public class JsWebView extends WebView {
	private final JsApiController jsApiController;

	public JsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// JavaScript is enabled before the controller is created, so the controller starts with a
		// view that can run scripts.
		getSettings().setJavaScriptEnabled(true);
		jsApiController = new JsApiController(this);
	}

	public JsApiController getJsApiController() {
		return jsApiController;
	}

	public void pauseWv() {
		onPause();
	}

	public void destroyWv() {
		destroy();
	}

	public static class JsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
