/*
 * Shares a title and text to the target a user picks from a dialog. showDialog lays the given
 * ShareButtons out in a three-column grid inside an AlertDialog. A tap closes the dialog and hands
 * the button's snsType to share(). share() sends QQ and QZONE through the application's QQ
 * session, with the shared qqListener reporting the result. QR opens the app's QR image in the
 * image viewer. Every other type becomes a plain-text send intent aimed at one package, or a
 * notice if no app handles it.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

/**
 * 分享到社交平台
 */
public class ShareToSNSAction {
	/**
	 * The share targets a ShareButton can stand for. share() treats WX and WXFRIEND the same way.
	 */
	public enum SNSType {
		QR, WX, WXFRIEND, WEIBO, QQ, QZONE
	}

	private final Activity activity;
	private final String title;
	private final String text;

	public ShareToSNSAction(Activity activity, String title, String text) {
		this.activity = activity;
		this.title = title;
		this.text = text;
	}

	/** QQ分享的结果 */
	private final IUiListener qqListener = new IUiListener() {
		// A successful QQ or QZONE share shows the success string.
		@Override
		public void onComplete(JSONObject response) {
			Notice.notice(activity, R.string.share_success);
		}

		// On error, the SDK's error message is shown as the toast text.
		@Override
		public void onError(UiError error) {
			Notice.notice(activity, error.errorMessage);
		}

		// Cancelling is silent.
		@Override
		public void onCancel() {
		}
	};

	/**
	 * 在对话框中列出分享目标，点击后分享
	 */
	public void showDialog(List<ShareButton> buttons) {
		GridLayout grid = new GridLayout(activity);
		// Three columns, so for example six buttons fill two rows.
		grid.setColumnCount(3);
		// The grid is handed to the builder before the buttons are added. The loop fills it before
		// show() is called.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.share).setView(grid).create();
		for (final ShareButton button : buttons) {
			grid.addView(button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before sharing so the dialog is gone when the next screen or toast
					// appears.
					dialog.dismiss();
					share(button.snsType);
				}
			});
		}
		dialog.show();
	}

	/**
	 * QQ和QQ空间用QQ分享，二维码打开应用二维码，微信和微博交给其应用
	 */
	private void share(SNSType type) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		// The title and summary bundle is read only by the QQ and QZONE branches.
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", text);
		switch (type) {
		case QR:
			// QR does not send text to another app. It opens the app's remote QR image with text
			// as the share text, and the final true makes the viewer offer its own share button.
			ImgViewerActivityFactory.start(activity, application.getAppShareMaker().appInfo.imageRemote, "0", "应用二维码",
					text, true);
			break;
		case QQ:
			application.getQqSession().shareToQQ(activity, params, qqListener);
			break;
		case QZONE:
			application.getQqSession().shareToQQZone(activity, params, qqListener);
			break;
		// Reached by WX, WXFRIEND and WEIBO. WEIBO targets the Weibo package, and both WeChat
		// types target the WeChat package with the same text.
		default:
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
					.setPackage(type == SNSType.WEIBO ? "com.sina.weibo" : "com.tencent.mm");
			// resolveActivity is null when no installed activity in that package accepts the
			// intent, so a notice is shown instead of starting a missing app.
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				Notice.notice(activity, type == SNSType.WEIBO ? R.string.weibo_not_installed : R.string.wx_not_installed);
			} else {
				activity.startActivity(intent);
			}
		}
	}
}
