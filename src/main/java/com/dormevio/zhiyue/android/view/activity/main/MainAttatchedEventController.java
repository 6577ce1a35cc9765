/*
 * Performs the jump attached to the startup meta when tryJump is called. It can open a clip
 * through the clip navigator, check chat access through VenderLoader with the supplied callback,
 * or fetch an article in the background and open it through the gotoArticle callback. Any other
 * attached kind does nothing. The activity supplies the application, and through it the model and
 * the navigation flags.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

/**
 * 执行启动时附带的跳转
 */
public class MainAttatchedEventController {
	private final MainMeta meta;
	private final Activity activity;
	private final ClipNavigator clipNavigator;
	private final ArticleActivityFrame.GotoArticle gotoArticle;
	private final AttachedVenderCheckCallback venderCheckCallback;

	public MainAttatchedEventController(MainMeta meta, Activity activity, ClipNavigator clipNavigator,
			ArticleActivityFrame.GotoArticle gotoArticle, AttachedVenderCheckCallback venderCheckCallback) {
		this.meta = meta;
		this.activity = activity;
		this.clipNavigator = clipNavigator;
		this.gotoArticle = gotoArticle;
		this.venderCheckCallback = venderCheckCallback;
	}

	public void tryJump() {
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// getAttached must not return null, because a switch on a null enum throws
		// NullPointerException.
		switch (meta.getAttached()) {
		case CLIP:
			clipNavigator.gotoClip(meta.getAttachedId(), true);
			break;
		case CHAT:
			// Cached data is tried first (LOCAL_FIRST), and the outcome reaches
			// venderCheckCallback; the nav and fixed-nav flags come from the application.
			VenderLoader.checkAnonymous(zhiyueModel, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 0,
					venderCheckCallback, null, application.isNav(), application.isFixNav());
			break;
		case ARTICLE:
			new GenericAsyncTask<Article>() {
				@Override
				protected void query(Result result) throws Exception {
					// The article is fetched by the attached id; on error a notice is shown and no
					// page opens.
					result.result = zhiyueModel.getArticle(meta.getAttachedId());
				}
			}.setCallback(new GenericAsyncTask.Callback<Article>() {
				@Override
				public void onBegin() {
				}

				@Override
				public void handle(Exception e, Article article, int count) {
					if (e != null) {
						Notice.noticeException(activity, e);
					} else {
						// The fetched article is wrapped in a card atom of type ARTICLE, keyed by
						// its item id, which is the form gotoArticle takes.
						gotoArticle.gotoArticle(new CardMetaAtom(false, article.getItemId(), article, null,
								CardMetaAtom.ArticleType.ARTICLE));
					}
				}
			}).execute();
			break;
		default:
			break;
		}
	}
}
