package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

/**
 * 菜单的动作：打开栏目、投稿，需要登录的先去登录
 */
public class MenuAction implements IMenuAction {
	private final Activity activity;
	private final IReLoadableMainActivity reloader;
	private final int requestLoginForTougao;

	public MenuAction(Activity activity, IReLoadableMainActivity reloader, int requestLoginForChatting,
			int requestLoginForTougao, int requestLoginForPublish, int requestForVipCenter, int requestLoginForGotoClip,
			int requestVipLoginForGotoClip, int requestLoginForOrder, int requestLoginForShareApp) {
		this.activity = activity;
		this.reloader = reloader;
		this.requestLoginForTougao = requestLoginForTougao;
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
		logEnterClip(clip.getId());
		reloader.reload(clip.getShowType(), clip.getName(), IReLoadableMainActivity.DataType.CLIP, clip.getId(), null,
				clip.getSub(), false, false, isRemote, null, false, null);
	}

	/**
	 * 投稿，未登录时先登录
	 */
	public void gotoTougao() {
		if (application().getZhiyueModel().getUser().isAnonymous()) {
			VipLoginActivity.startForResult(activity, requestLoginForTougao,
					TraceActionCommiterBuilder.RegEntryType.TOUGAO, "0");
			return;
		}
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
		return application().getAppParams().apiUrl() + "/mall";
	}
}
