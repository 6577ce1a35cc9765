/*
 * Serves as an abstract base for activities that host a JsWebView. The subclass layout supplies
 * the inter_web web view and the header_progress bar. onCreate attaches a chrome client that
 * drives the progress bar and sends page file-input requests to a picture dialog, plus a web view
 * client that shows the bar when a page starts and hides it when it finishes. onActivityResult
 * splits results: request codes 100 to 500 go to the web view's JsApiController, others to the
 * picture controller, whose first non-null image answers the pending file chooser callback. Pause
 * and destroy are forwarded to the web view.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;
import cn.pedant.SafeWebViewBridge.JsHotClazz;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.widget.JsWebView;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础浏览器
 * 
 * 
 */

public abstract class BrowserBase extends FrameActivity {

	public static final String TARGET_ID = "TARGET_ID";
	protected JsWebView jsWv;
	protected ProgressBar progressbar;
	private JsApiController jsApiController;

	/**
	 * Camera and gallery request codes for PictureDialogController; they lie below 100, so
	 * onActivityResult sends them to the picture branch.
	 */
	static final int TAKE_PICTURE_FLAG = 1;
	static final int PEEK_PICTURE_FLAG = 2;
	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;

	public final static int RESULT_AUTH_DUPLICATE = 10;

	public final static int RESULT_NEED_BIND_PHONE = 11;

	/**
	 * Both bounds are inclusive in onActivityResult.
	 */
	public final static int JS_API_REQUEST_CODE_BEGIN = 100;
	public final static int JS_API_REQUEST_CODE_END = 500;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// If jsApiController is null, even codes in range fall through to the picture branch.
		if (requestCode >= JS_API_REQUEST_CODE_BEGIN && requestCode <= JS_API_REQUEST_CODE_END
				&& jsApiController != null) {
			jsApiController.onActivityResult(requestCode, resultCode, data);
		}
		else {
			//非JS_API Request Code回调
			if (null != mUploadMessage) {
				// For example, a returned list [null, img] shows the failure notice once, then
				// delivers img's file URI and stops; only the first non-null image is sent.
				List<ImageDraftImpl> imageInfos = pictureDialogController.onActivityResult(requestCode, resultCode,
						data);
				if (imageInfos != null) {
					for (ImageDraftImpl info : imageInfos) {
						if (info != null) {
							mUploadMessage
									.onReceiveValue(Uri.fromFile(new File(info.getPath())));
							mUploadMessage = null;
							break;
						} else {
							notice("选择图片失败");
						}
					}
				}
				// When nothing was delivered (null list, empty list or only null entries), the
				// callback gets null so the page's file request is completed.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
		}
	}

	/**
	 * Pending file chooser callback: set in openFileChooser and cleared once onActivityResult
	 * answers it.
	 */
	ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResID());
		super.initSlidingMenu();
		// TOUCHMODE_MARGIN lets the sliding menu open only from the screen edge, leaving swipes
		// inside the page to the web view.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		ZhiyueApplication application = (ZhiyueApplication) getApplication();

		pictureDialogController = new PictureDialogController(this,
				application.getSystemManager(), TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		pictureDialogBuilder = new PictureDialogBuilder(this,
				pictureDialogController);

		jsWv = (JsWebView) findViewById(R.id.inter_web);
		jsApiController = jsWv.getJsApiController();

		progressbar = (ProgressBar) findViewById(R.id.header_progress);
		progressbar.setVisibility(View.VISIBLE);

		jsWv.setWebChromeClient(new InjectedChromeClient("adu",
				JsHotClazz.class) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d("FrameActivity", "load startUrl progress = " + progress);
				// Hidden once progress reaches 100; onPageStarted shows it again for the next
				// page.
				if (progress >= 100) {
					progressbar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, progress);
			}

			// The one- and two-argument forms delegate to the three-argument form with null for
			// the missing arguments.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, null, null);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooser(uploadMsg, acceptType, null);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// Kept so onActivityResult can answer the page after the picture dialog returns.
				mUploadMessage = uploadMsg;

				List<ImageDraftImpl> imageList = new ArrayList<ImageDraftImpl>();
				pictureDialogBuilder.show(true, 1, imageList,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog answers the page with null so its file
								// request does not stay open.
								if (mUploadMessage != null)
									mUploadMessage.onReceiveValue(null);
							}

						});
			}
		});

		jsWv.setWebViewClient(new JsWebView.JsWebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				BrowserBase.this.progressbar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				BrowserBase.this.progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		jsWv.pauseWv();
	}

	@Override
	public void onDestroy() {
		// The web view is destroyed before the activity's own teardown.
		jsWv.destroyWv();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The returned layout must contain R.id.inter_web as a JsWebView and R.id.header_progress as a
	 * ProgressBar, because onCreate casts both.
	 */
	abstract int getLayoutResID();
}
