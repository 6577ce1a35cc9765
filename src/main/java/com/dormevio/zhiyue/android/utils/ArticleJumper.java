/*
 * Fetches an article by id in a background task, then opens it in an article screen or shows an
 * error.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * 按文章id从接口取文章并打开
 */
public class ArticleJumper {
	private final Activity activity;

	public ArticleJumper(Activity activity) {
		this.activity = activity;
	}

	public void gotoArticleAction(final String articleId, final boolean fromPush, final int action) {
		final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		new GenericAsyncTask<Article>() {
			@Override
			protected void query(Result result) throws Exception {
				// Runs in the background. An exception thrown by getArticle reaches handle as e.
				result.result = application.getZhiyueModel().getArticle(articleId);
			}
		}.setCallback(new GenericAsyncTask.Callback<Article>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, Article article, int code) {
				// An error is shown as it is. Otherwise the article is wrapped as an unpinned
				// card. If the screen factory then returns false, a data error notice appears.
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (!ArticleActivityFactory.start(activity, application.getAppParams().appChName(),
						new CardMetaAtom(false, article.getItemId(), article, null, CardMetaAtom.ArticleType.ARTICLE),
						true, true, false, true, !fromPush, article.getClipId(), action)) {
					Notice.notice(activity, R.string.error_article_data);
				}
			}
		}).execute();
	}
}
