/*
 * Passes activity results back into the page loaded in a web view by calling the page's JavaScript
 * handler.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.webkit.WebView;

/**
 * 页面js接口发起的页面跳转，结果回传给页面的 onActivityResult(requestCode, resultCode)
 */
public class JsApiController {
	private final WebView webView;

	public JsApiController(WebView webView) {
		this.webView = webView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "window.onActivityResult&&" guard makes the call do nothing when the page defines no
		// handler. Only the two codes are passed, not the result intent.
		webView.loadUrl("javascript:window.onActivityResult&&onActivityResult(" + requestCode + "," + resultCode
				+ ")");
	}
}
