/*
 * Carries out the navigation menu's actions for one activity. Clip entries are logged and passed
 * to the reloader, and web-backed entries open the internal browser. Entries that need login first
 * check for an anonymous user; if so, the login screen starts for a result with the stored request
 * code and the action stops there. Sharing the app uses the supplied text first, then the cached
 * share text, and otherwise loads the text before opening the share dialog.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppShareTextLoader;

/**
 * 菜单的动作：打开栏目、搜索、扫码、投稿、发布需求、插件、分享应用，需要登录的先去登录
 */
public class MenuAction implements IMenuAction {
	private final Activity activity;
	private final IReLoadableMainActivity reloader;
	/**
	 * These are the request codes the login screen returns with; only these three of the
	 * constructor's codes are kept.
	 */
	private final int requestLoginForTougao;
	private final int requestLoginForOrder;
	private final int requestLoginForShareApp;

	public MenuAction(Activity activity, IReLoadableMainActivity reloader, int requestLoginForChatting,
			int requestLoginForTougao, int requestLoginForPublish, int requestForVipCenter, int requestLoginForGotoClip,
			int requestVipLoginForGotoClip, int requestLoginForOrder, int requestLoginForShareApp) {
		this.activity = activity;
		this.reloader = reloader;
		this.requestLoginForTougao = requestLoginForTougao;
		this.requestLoginForOrder = requestLoginForOrder;
		this.requestLoginForShareApp = requestLoginForShareApp;
	}

	/**
	 * 未登录时去登录
	 * @return 是否要先登录
	 */
	private boolean needLogin(int requestCode, TraceActionCommiterBuilder.RegEntryType entryType) {
		// Only anonymous users are sent to login, and callers skip their action when this returns
		// true.
		if (application().getZhiyueModel().getUser().isAnonymous()) {
			VipLoginActivity.startForResult(activity, requestCode, entryType, "0");
			return true;
		}
		return false;
	}

	private void browse(String url) {
		activity.startActivity(new Intent(activity, InternalBrowser.class).putExtra("url", url));
	}

	public void gotoSearch() {
		SquareSearchActivity.start(activity, "");
	}

	/**
	 * 扫码栏目：打开其网页
	 */
	public void gotoQrScan(String url, String clipId, String name) {
		browse(url);
	}

	/**
	 * 发布需求：登录后打开发布页面
	 */
	public void gotoPublishOrder() {
		if (!needLogin(requestLoginForOrder, TraceActionCommiterBuilder.RegEntryType.UNKNOWN)) {
			// The page address is the app's API base followed by /order/publish.
			browse(application().getAppParams().apiUrl() + "/order/publish");
		}
	}

	public void gotoPlugin(String url, String clipId, String name, int template) {
		browse(url);
	}

	/**
	 * 分享应用：登录后用应用分享文案分享，文案未加载时先从接口加载
	 */
	public void gotoShareApp(String text) {
		if (needLogin(requestLoginForShareApp, TraceActionCommiterBuilder.RegEntryType.UNKNOWN)) {
			return;
		}
		AppShareText shareText = application().getZhiyueModel().getAppShareText();
		// A non-null argument wins over the cached text, and the cached text is used through its
		// getWeibo value.
		if (text != null || shareText != null) {
			shareApp(text != null ? text : shareText.getWeibo());
			return;
		}
		new AppShareTextLoader(application().getZhiyueModel()).setCallback(new AppShareTextLoader.Callback() {
			@Override
			public void handle(AppShareText loaded) {
				// If the loader returns null, the value of getAppChName is shared instead.
				shareApp(loaded != null ? loaded.getWeibo() : application().getAppChName());
			}
		}).execute();
	}

	/**
	 * 列出应用的分享目标
	 */
	private void shareApp(String content) {
		// getAppChName supplies the title passed to ShareToSNSAction, and the chosen text is the
		// content.
		new ShareToSNSAction(activity, application().getAppChName(), content)
				.showDialog(new ShareTargetList(activity).getAppSahreList());
	}

	private ZhiyueApplication application() {
		return (ZhiyueApplication) activity.getApplication();
	}

	/**
	 * 记下进入的栏目
	 */
	public void logEnterClip(String clipId) {
		application().getDataStatistic().setCurrentCl("enter", clipId);
	}

	@Override
	public void gotoClip(ClipMeta clip, boolean isRemote) {
		// The clip is recorded as entered before the reloader is asked to show it as CLIP data
		// with its show type, name, id and sub value.
		logEnterClip(clip.getId());
		reloader.reload(clip.getShowType(), clip.getName(), IReLoadableMainActivity.DataType.CLIP, clip.getId(), null,
				clip.getSub(), false, false, isRemote, null, false, null);
	}

	/**
	 * 投稿，未登录时先登录
	 */
	public void gotoTougao() {
		if (needLogin(requestLoginForTougao, TraceActionCommiterBuilder.RegEntryType.TOUGAO)) {
			return;
		}
		// An exception from starting the draft editor is reported to the user instead of being
		// thrown.
		try {
			PublishActivityFactory.startTougaoDraft(activity, new TougaoDraft());
		} catch (Exception e) {
			Notice.noticeException(activity, e);
		}
	}

	/**
	 * @return 积分商城的地址
	 */
	public String getPointUrl() {
		// Returns the API base with /mall appended; no login check is made here.
		return application().getAppParams().apiUrl() + "/mall";
	}
}
